/*
 * Lets the player fetch media through a loopback HTTP proxy that caches it on disk. The
 * constructor binds a server socket to a free port and starts a daemon thread that accepts
 * connections and hands each to a pool of eight workers. A worker reads the request line and an
 * optional byte range, then passes the socket to the HttpProxyCacheServerClient for that data id,
 * creating the client on first use. getProxyUrl builds the address that leads back here, and the
 * Builder fixes the cache folder, file naming and disk policy before the server starts.
 */
package mobi.selrelin.mediaplayer.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.selrelin.mediaplayer.PlayerKits;
import mobi.selrelin.mediaplayer.cache.file.StorageUtils;
import mobi.selrelin.mediaplayer.cache.file.diskUsage.DiskUsage;
import mobi.selrelin.mediaplayer.cache.file.diskUsage.ReadDiskUsage;
import mobi.selrelin.mediaplayer.cache.file.diskUsage.UnlimitedDiskUsage;
import mobi.selrelin.mediaplayer.cache.file.filename.FileNameGenerator;
import mobi.selrelin.mediaplayer.cache.file.filename.ReadFileNameGenerator;

/**
 * Local HTTP server on 127.0.0.1 that serves media through a file cache. A key is the url built
 * by PlayerKits.buildRequestCacheUrl (url + separator + data id); the client of each key is kept
 * in clientsMap under the data id.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "ReadMediaPlayer$HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";
    private static final Pattern RANGE_HEADER_PATTERN = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    private static final Pattern URL_PATTERN = Pattern.compile("GET /(.*) HTTP");

    /**
     * Shared with every client so that shutdown can remove its own entry. It is a concurrent map
     * because workers add clients in parallel.
     */
    public final Map<String, HttpProxyCacheServerClient> clientsMap = new ConcurrentHashMap<>();
    public final Config config;

    private final ServerSocket serverSocket;
    private final int port;
    /**
     * At most eight requests are served at once; further accepted sockets wait in the pool's
     * queue.
     */
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);

    private HttpProxyCacheServer(Config config) {
        this.config = config;
        try {
            // Port 0 lets the system choose a free port, and the backlog is 8. Binding to loopback
            // means only this device can connect.
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
            // A daemon thread, so the accept loop never keeps the process alive.
            Thread waitThread = new Thread(this::waitForRequest, "ReadMediaPlayer proxy");
            waitThread.setDaemon(true);
            waitThread.start();
        } catch (IOException e) {
            // No thread has been started yet, so only the pool needs stopping before the failure
            // is reported.
            socketProcessor.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
    }

    /**
     * The proxy url for the key, or the plain url when it is not an http(s) url or the server is
     * not running.
     */
    public String getProxyUrl(String key) {
        // The key's url part decides whether proxying applies, but the whole key, data id
        // included, is encoded, so processSocket can recover both. With port 43210, for example,
        // the result is the loopback host, port 43210, a slash and the URL-encoded key.
        String url = PlayerKits.getDataUrlByUrl(key);
        // A closed server socket means nothing is accepting, so a proxy url would lead nowhere.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || serverSocket.isClosed()) {
            return url;
        }
        try {
            return "http://" + PROXY_HOST + ":" + port + "/" + URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    private void waitForRequest() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // accept blocks until a connection arrives. Any IOException, including one from a
                // closed socket, ends the loop for good, and the server stops accepting.
                Socket socket = serverSocket.accept();
                // Each connection is handled off this thread so that a slow transfer does not hold
                // up accepting.
                socketProcessor.submit(() -> processSocket(socket));
            }
        } catch (IOException e) {
            Log.e(TAG, "Error during waiting connection", e);
        }
    }

    private void processSocket(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String key = null;
            long offset = -1;
            String line;
            // Header lines are read until the blank line that ends them or the end of the stream;
            // readLine then gives null, which counts as empty.
            while (!TextUtils.isEmpty(line = reader.readLine())) {
                Matcher urlMatcher = URL_PATTERN.matcher(line);
                if (urlMatcher.find()) {
                    // The path after the slash is the encoded key from getProxyUrl.
                    key = URLDecoder.decode(urlMatcher.group(1), "utf-8");
                }
                Matcher rangeMatcher = RANGE_HEADER_PATTERN.matcher(line);
                // An open range such as "bytes=1000-" gives offset 1000. A suffix range such as
                // "bytes=-500" leaves the number empty, so offset stays -1 and the whole file is
                // sent.
                if (rangeMatcher.find() && !TextUtils.isEmpty(rangeMatcher.group(1))) {
                    offset = Long.parseLong(rangeMatcher.group(1));
                }
            }
            // With no request line there is nothing to serve, and the finally block closes the
            // socket.
            if (key == null) {
                return;
            }
            // An offset of -1 means no usable Range header, so the response starts at 0 as a 200.
            // Any parsed offset, even 0, is answered as a 206.
            getClient(key).processRequest(socket, Math.max(offset, 0), offset >= 0);
        } catch (IOException | ProxyCacheException e) {
            Log.e(TAG, "Error processing request", e);
        } finally {
            // The socket is always closed here, so each connection carries exactly one request.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private HttpProxyCacheServerClient getClient(String key) {
        // Clients are keyed by data id, not by the full key, so a later key with the same id
        // reuses the client built from the first key, together with that key's url.
        return clientsMap.computeIfAbsent(PlayerKits.getDataIdByUrl(key),
                id -> new HttpProxyCacheServerClient(key, config, clientsMap));
    }

    public static final class Builder {

        private final File cacheRoot;
        private FileNameGenerator fileNameGenerator = new ReadFileNameGenerator();
        /**
         * Without maxCacheSize the cache grows without limit.
         */
        private DiskUsage diskUsage = new UnlimitedDiskUsage();

        public Builder(Context context) {
            // The cache folder is chosen once, from the context.
            this.cacheRoot = StorageUtils.getIndividualCacheDirectory(context);
        }

        /**
         * Limits the cache by ReadPlayerConfig's max size and max age (ReadDiskUsage).
         */
        public Builder maxCacheSize() {
            this.diskUsage = new ReadDiskUsage();
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            // A null generator fails here at once rather than when the first cache file is named.
            this.fileNameGenerator = Preconditions.checkNotNull(fileNameGenerator);
            return this;
        }

        /**
         * @throws IllegalStateException when the local server can't be started
         */
        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(new Config(cacheRoot, fileNameGenerator, diskUsage));
        }
    }
}
