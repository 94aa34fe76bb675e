/*
 * The byte source the proxy streams from: open at an offset, read chunks, then close.
 * HttpUrlSource implements it.
 */
package mobi.selrelin.mediaplayer.cache;

/**
 * Where the media bytes come from.
 */
public interface Source {

    /**
     * Total length in bytes, or -1 when unknown.
     */
    long length() throws ProxyCacheException;

    void open(long offset) throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
