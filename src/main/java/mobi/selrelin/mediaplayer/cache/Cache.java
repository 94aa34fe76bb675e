/*
 * The contract FileCache fulfils for the proxy: report the bytes held, read at an offset, append
 * at the end, then complete and close.
 */
package mobi.selrelin.mediaplayer.cache;

/**
 * Storage of the bytes fetched for one media source.
 */
public interface Cache {

    long available() throws ProxyCacheException;

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    void append(byte[] data, int length) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    void complete() throws ProxyCacheException;

    boolean isCompleted();
}
