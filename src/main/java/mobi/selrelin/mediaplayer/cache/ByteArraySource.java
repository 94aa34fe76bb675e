/*
 * Source over a fixed byte array: open(offset) builds a fresh stream positioned at offset, and
 * read pulls the next bytes from it, so open must come before any read.
 */
package mobi.selrelin.mediaplayer.cache;

import java.io.ByteArrayInputStream;

public class ByteArraySource implements Source {
    private ByteArrayInputStream arrayInputStream;
    private final byte[] data;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public long length() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        arrayInputStream = new ByteArrayInputStream(data);
        arrayInputStream.skip(offset);
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        // Returns fewer than buffer.length bytes near the end of the data, and -1 once it is used
        // up.
        return arrayInputStream.read(buffer, 0, buffer.length);
    }

    @Override
    public void close() throws ProxyCacheException {
        // do nothing
    }
}
