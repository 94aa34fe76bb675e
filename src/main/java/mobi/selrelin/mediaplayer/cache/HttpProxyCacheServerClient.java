/*
 * Serves every proxied request for one key, reading the original url with HttpUrlSource and the
 * cache file with FileCache. processRequest lets only one request at a time own the cache. That
 * request sends the cached bytes, streams the rest from the network while appending it, and
 * completes the file once every byte is stored. Other requests, and any that start beyond the
 * cached part, bypass the cache. The stopped flag and the sets of open sockets and sources let
 * shutdown end every transfer from another thread.
 */
package mobi.selrelin.mediaplayer.cache;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mobi.selrelin.mediaplayer.PlayerKits;
import mobi.selrelin.mediaplayer.cache.file.FileCache;

/**
 * Serves the requests for one key. One request at a time fills the cache file (cached part first,
 * then the rest from the network); a request made meanwhile, or one that starts past the cached
 * part, is passed straight through from the network.
 */
public class HttpProxyCacheServerClient {

    /**
     * 8 KiB per copy step, for both the cache and the network.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private final String key;
    private final String url;
    private final Config config;
    private final Map<String, HttpProxyCacheServerClient> clientsMap;
    /**
     * The sockets and sources currently in use, so that shutdown can close them and break their
     * blocked reads and writes.
     */
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Set<Source> sources = ConcurrentHashMap.newKeySet();
    /**
     * Volatile because the copy loops on worker threads poll it after shutdown sets it.
     */
    private volatile boolean stopped;
    /**
     * True while one request owns the cache file; guarded by this object's lock.
     */
    private boolean writing;

    HttpProxyCacheServerClient(String key, Config config, Map<String, HttpProxyCacheServerClient> clientsMap) {
        this.key = key;
        // The url part of the key is what gets fetched.
        this.url = PlayerKits.getDataUrlByUrl(key);
        this.config = config;
        this.clientsMap = clientsMap;
    }

    void processRequest(Socket socket, long offset, boolean partial) throws IOException, ProxyCacheException {
        // A stopped client serves nothing, and the caller then closes the socket without a
        // response.
        if (stopped) {
            return;
        }
        sockets.add(socket);
        try {
            boolean owner;
            synchronized (this) {
                // Checked and set in one locked step, so exactly one request becomes the cache
                // writer.
                owner = !writing;
                writing = true;
            }
            if (!owner) {
                passThrough(socket, offset, partial);
                return;
            }
            try {
                serveWithCache(socket, offset, partial);
            } finally {
                synchronized (this) {
                    // Released even on failure, so the next request can take the cache over.
                    writing = false;
                }
            }
        } finally {
            sockets.remove(socket);
        }
    }

    private void serveWithCache(Socket socket, long offset, boolean partial) throws IOException, ProxyCacheException {
        // A new FileCache per request opens the finished file or reopens the partial .download
        // file, so earlier progress is kept.
        FileCache cache = new FileCache(config.generateCacheFile(key), config.diskUsage);
        try {
            long cached = cache.available();
            // A complete file is served straight from disk, with its length as the total. For
            // example, 5000 bytes at offset 1000 give Content-Length 4000 and the range
            // 1000-4999/5000.
            if (cache.isCompleted()) {
                OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                writeHeaders(out, offset, cached, partial, null);
                copyFromCache(cache, out, offset, cached);
                out.flush();
                return;
            }
            // Appends only extend the end of the file, so a start past the cached bytes cannot be
            // cached without leaving a gap.
            if (offset > cached) {
                passThrough(socket, offset, partial);
                return;
            }
            HttpUrlSource source = new HttpUrlSource(url);
            sources.add(source);
            try {
                // The network resumes where the file ends, and HttpUrlSource reports the full
                // length, offset included.
                source.open(cached);
                long total = source.length();
                OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                writeHeaders(out, offset, total, partial, source.getMime());
                // File bytes from offset up to cached, followed by network bytes from cached on,
                // form one continuous body. For example, with cached 3000 and offset 1000, bytes
                // 1000-2999 come from disk and the rest from the network. When offset equals
                // cached, nothing comes from disk.
                copyFromCache(cache, out, offset, cached);
                boolean finished = false;
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while (!stopped && (read = source.read(buffer)) != -1) {
                        // Each chunk is stored before it is sent, so a client that hangs up still
                        // leaves these bytes in the file.
                        cache.append(buffer, read);
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    // True only when the stream ended by itself. It decides completion only when
                    // the total is unknown (-1).
                    finished = !stopped;
                } finally {
                    // Complete as soon as every byte is cached, even if the reader hung up or
                    // shut the client down right after the last byte.
                    if (total >= 0 ? cache.available() == total : finished) {
                        cache.complete();
                    }
                }
            } finally {
                // Closed in finally so that no connection stays open on any exit.
                source.close();
                sources.remove(source);
            }
        } finally {
            cache.close();
        }
    }

    /**
     * Serves the request straight from the network, starting at offset, without touching the cache
     * file.
     */
    private void passThrough(Socket socket, long offset, boolean partial) throws IOException, ProxyCacheException {
        HttpUrlSource source = new HttpUrlSource(url);
        sources.add(source);
        try {
            source.open(offset);
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            // The total is the full length from the source, so the headers match those of a cached
            // response for the same range.
            writeHeaders(out, offset, source.length(), partial, source.getMime());
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while (!stopped && (read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            source.close();
            sources.remove(source);
        }
    }

    private void copyFromCache(Cache cache, OutputStream out, long from, long to) throws IOException, ProxyCacheException {
        // from is inclusive and to is exclusive. The copy stops early on shutdown or when the file
        // gives no more bytes (a read of 0 or -1).
        byte[] buffer = new byte[BUFFER_SIZE];
        long position = from;
        while (!stopped && position < to) {
            // The min keeps each step within the buffer, so the cast to int cannot overflow.
            int read = cache.read(buffer, position, (int) Math.min(buffer.length, to - position));
            if (read <= 0) {
                break;
            }
            out.write(buffer, 0, read);
            position += read;
        }
    }

    private void writeHeaders(OutputStream out, long offset, long total, boolean partial, String mime) throws IOException {
        StringBuilder headers = new StringBuilder();
        // Any Range header, even one from 0, gets a 206.
        headers.append(partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n");
        headers.append("Accept-Ranges: bytes\n");
        // With an unknown total (-1) there are no length or range headers, and the body runs until
        // processSocket closes the socket.
        if (total >= 0) {
            headers.append("Content-Length: ").append(total - offset).append("\n");
            if (partial) {
                // For example, offset 1000 and total 5000 give "bytes 1000-4999/5000" and
                // Content-Length 4000.
                headers.append("Content-Range: bytes ").append(offset).append("-").append(total - 1)
                        .append("/").append(total).append("\n");
            }
        }
        if (!TextUtils.isEmpty(mime)) {
            headers.append("Content-Type: ").append(mime).append("\n");
        }
        headers.append("\n");
        // Lines end with a bare "\n", and the final empty line ends the headers.
        out.write(headers.toString().getBytes("UTF-8"));
    }

    /**
     * Stops every transfer of this key and forgets the client; a later request starts a new one.
     */
    public void shutdown() {
        // Set first so that the copy loops stop at their next check.
        stopped = true;
        // The two-argument remove drops the entry only while it still maps to this client, so a
        // newer client for the same id is left untouched.
        clientsMap.remove(PlayerKits.getDataIdByUrl(key), this);
        // Closing a source or socket breaks a blocked read or write in another thread, which then
        // ends with an error.
        for (Source source : sources) {
            try {
                source.close();
            } catch (ProxyCacheException ignored) {
            }
        }
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
