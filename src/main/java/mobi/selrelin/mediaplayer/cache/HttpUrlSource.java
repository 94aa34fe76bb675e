/*
 * Opens an HTTP(S) connection to the media url, asking with a Range header for the bytes from a
 * given offset, and exposes the total length and mime type found in the response. A response that
 * ignores the range is skipped forward by hand, and a 416 saying the offset is the end yields an
 * empty stream. open, close and the getters share the object's lock. read takes the lock only to
 * fetch the stream, so a close from another thread can break into a blocked read.
 */
package mobi.selrelin.mediaplayer.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Source read over HTTP(S) from the original media url, starting at a byte offset.
 */
public class HttpUrlSource implements Source {

    /**
     * Milliseconds, used for connecting and for each read.
     */
    private static final int TIMEOUT = 10000;

    private final String url;
    private HttpURLConnection connection;
    private InputStream inputStream;
    /**
     * Stays -1 until open learns the total, and also when the server gives none.
     */
    private long length = -1;
    private String mime;

    public HttpUrlSource(String url) {
        this.url = url;
    }

    @Override
    public synchronized long length() {
        return length;
    }

    public synchronized String getMime() {
        return mime;
    }

    @Override
    public synchronized void open(long offset) throws ProxyCacheException {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Offset 0 sends no Range header, so the server answers with the whole body.
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && offset > 0 && ("bytes */" + offset).equals(connection.getHeaderField("Content-Range"))) {
                // Everything before the offset is all there is: an empty rest.
                length = offset;
                mime = connection.getContentType();
                inputStream = new ByteArrayInputStream(new byte[0]);
                return;
            }
            // Only 200 and 206 carry a body to serve.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new ProxyCacheException("Error opening " + url + ": response code " + code);
            }
            long contentLength = connection.getContentLengthLong();
            mime = connection.getContentType();
            inputStream = connection.getInputStream();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                // A 206 counts bytes from the offset, so the total adds the offset back: offset
                // 3000 with Content-Length 2000 gives 5000. An unknown length stays -1.
                length = contentLength < 0 ? -1 : offset + contentLength;
            } else {
                // The server ignored the range: skip to the offset ourselves.
                length = contentLength;
                long skipped = 0;
                while (skipped < offset) {
                    long n = inputStream.skip(offset - skipped);
                    // skip can return 0 at the end of the stream, and that is treated as a failure
                    // rather than looping forever.
                    if (n <= 0) {
                        throw new ProxyCacheException("Error skipping to " + offset + " in " + url);
                    }
                    skipped += n;
                }
            }
        } catch (IOException e) {
            // Every IO failure, including one from getResponseCode, becomes a ProxyCacheException
            // naming the url and offset.
            throw new ProxyCacheException("Error opening connection for " + url + " with offset " + offset, e);
        }
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        InputStream in;
        synchronized (this) {
            in = inputStream;
        }
        // There is no stream before open or after close.
        if (in == null) {
            throw new ProxyCacheException("Error reading data from " + url + ": connection is absent!");
        }
        try {
            // Returns -1 at the end of the data, which is the signal the copy loops stop on.
            return in.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading data from " + url, e);
        }
    }

    @Override
    public synchronized void close() {
        // A second close does nothing.
        if (connection != null) {
            connection.disconnect();
            connection = null;
            inputStream = null;
        }
    }
}
