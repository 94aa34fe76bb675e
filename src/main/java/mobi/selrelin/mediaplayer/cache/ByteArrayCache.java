/*
 * In-memory Cache that keeps everything in one byte array. Each append copies the data into a new,
 * longer array and then swaps the volatile field, so a reader holds either the old array or the
 * new one. The completed flag is separate from the data and is set only by complete(). close()
 * releases nothing.
 */
package mobi.selrelin.mediaplayer.cache;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class ByteArrayCache implements Cache {
    private volatile byte[] data;
    private volatile boolean completed;
    public ByteArrayCache() {
        this(new byte[0]);
    }
    public ByteArrayCache(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public long available() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        // An offset at or past the cached length means nothing is left to read, signalled by -1.
        if (offset >= data.length) {
            return -1;
        }
        if (offset > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Too long offset for memory cache " + offset);
        }
        // offset is the position inside the cached data, the buffer is filled from its start
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        input.skip(offset);
        // Fills the buffer from its start with up to length bytes. Example: with 10 bytes cached,
        // offset 8 and length 5, only 2 bytes are read and 2 is returned.
        return input.read(buffer, 0, length);
    }
    @Override
    public void append(byte[] newData, int length) throws ProxyCacheException {
        Preconditions.checkNotNull(data);
        // Only the first length bytes of newData are appended, and length 0 leaves the content
        // unchanged.
        Preconditions.checkArgument(length >= 0 && length <= newData.length);
        // Example: with 4 bytes cached and length 3, a 7-byte array is made and newData[0..3) is
        // copied in at index 4.
        byte[] appendedData = Arrays.copyOf(data, data.length + length);
        System.arraycopy(newData, 0, appendedData, data.length, length);
        data = appendedData;
    }
    @Override
    public void complete() {
        completed = true;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void close() throws ProxyCacheException {
        // do nothing
    }


}
