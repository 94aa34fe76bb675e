/*
 * Downloads one URL into one file with OkHttp, starting at any byte offset so a canceled download
 * can continue. start sends an asynchronous ranged request; a network interceptor wraps the body
 * in ProgressResponseBody, so the listener hears the length and read counts while
 * writeResponseBody copies the stream into the file on OkHttp's thread. written records how far
 * that copy got for the current uncanceled call, and getWritten hands it back as the offset for
 * the next start.
 */
package alrarix.download.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import alrarix.download.net.ProgressResponseBody.ProgressListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载
 */
public class ProgressDownloader {

    public static final String TAG = "ProgressDownloader";
    private File file;
    private String url;

    private Call call;
    private OkHttpClient client;
    private ProgressListener listener;
    // 已写入文件的位置（未被取消的下载写到哪里），暂停后从这里续传
    private volatile long written;


    public ProgressDownloader(String url, File file, ProgressListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        client = buildClient();
    }


    /**
     * The range is open-ended, "bytes=N-", meaning from N to the end; N = 0 asks for the whole
     * file.
     */
    private Call requestRange(long startPos) {
        Request request = new Request.Builder().url(url)
                .header("RANGE", "bytes=" + startPos + "-")
                .build();
        return client.newCall(request);
    }

    private void writeResponseBody(Call call, Response httpResponse, final long startPos) {
        RandomAccessFile accessFile = null;
        FileChannel channelOut = null;
        InputStream inputStream = null;
        try {
            ResponseBody body = httpResponse.body();
            inputStream = body.byteStream();
            byte[] buffer = new byte[1024];
            // Mode "rw" creates the file when missing and does not truncate it, so on resume the
            // bytes before startPos stay and the copy continues after them.
            accessFile = new RandomAccessFile(this.file, "rw");

            channelOut = accessFile.getChannel();
            // 从 startPos 起写入本次响应的内容（服务器未给出长度时也一样）
            channelOut.position(startPos);
            long position = startPos;
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                channelOut.write(ByteBuffer.wrap(buffer, 0, read));
                position += read;
                // Example: startPos 400 and a 1024-byte chunk move position to 1424; after cancel
                // the loop may still write, but written stays put, so resuming overwrites those
                // bytes.
                if (!call.isCanceled()) {
                    written = position;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Cancelling usually surfaces as an IOException here; it is not reported, so only real
            // read or write failures reach the listener.
            if (!call.isCanceled()) {
                listener.onFailure(e);
            }
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (channelOut != null) channelOut.close();
                if (accessFile != null) accessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void start(final long start) {
        call = requestRange(start);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 续传时只接受 206（从 start 起的部分内容）；错误页或整个文件都不写进文件
                if (start > 0 ? response.code() != 206 : !response.isSuccessful()) {
                    response.close();
                    // This calls the callback's own onFailure, so a rejected status on a canceled
                    // call is also not reported.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                writeResponseBody(call, response, start);
            }
        });
    }

    public OkHttpClient buildClient() {
        Interceptor httpInterceptor = new Interceptor() {//自定义拦截器拦截
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // 包装响应体并返回
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), listener)).build();
            }
        };
        // A network interceptor runs for each network response, so the wrapped body and its
        // onContentLength call reach the listener before onResponse checks the status.
        return new OkHttpClient.Builder().addNetworkInterceptor(httpInterceptor).build();
    }

    public void cancel() {
        // Only the latest call made by start is canceled; before the first start this does
        // nothing.
        if (this.call != null) call.cancel();
    }

    public long getWritten() {
        return written;
    }
}
