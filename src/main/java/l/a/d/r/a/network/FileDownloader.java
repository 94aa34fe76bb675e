/*
 * Starts asynchronous HTTP downloads that report body progress while the response is read. One
 * static client is built once with the timeouts, and each download derives a client from it that
 * wraps every network response in a ProgressResponseBody.
 */
package l.a.d.r.a.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * Shared base client; each download derives a per-call variant from it rather than changing
     * it.
     */
    private static OkHttpClient client;

    static {
        // Connect, read and write timeouts are each 10 * 1000 ms, which is 10 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 下载文件，并通过监听回调下载进度
     * @param url 下载地址
     * @param listener 进度监听
     * @param callback 请求回调
     */
    public static void download(String url, final ProgressListener listener, Callback callback) {
        // The network interceptor is added to a fresh builder, so it is bound to this call's
        // listener only; enqueue returns at once, and the callback runs on OkHttp's own threads.
        client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override public Response intercept(Interceptor.Chain chain) throws IOException {
                // The real response is fetched first, and then only its body is replaced by the
                // progress-reporting wrapper, keeping headers and status.
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), listener))
                        .build();
            }
        }).build().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
