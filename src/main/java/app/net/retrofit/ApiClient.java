/*
 * Builds Retrofit clients that share one lazily created OkHttpClient, held statically, with a
 * logging interceptor and RetryInterceptor. create() fills that field on first use, then builds a
 * Retrofit with the shared Gson converter factory and an RxJava2 call adapter. createService turns
 * an API interface into a callable proxy. The public constructor accepts another OkHttpClient or
 * selects the byte-array converter.
 */
package app.net.retrofit;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import app.net.NetConfig;
import app.net.convert.factory.ByteArrayConverterFactory;
import app.net.convert.factory.GsonConverterFactory;
import app.net.retry.RetryInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    /**
     * Not final, so reassigning it changes the converter used by clients built afterwards.
     */
    public static GsonConverterFactory defaultFactory = GsonConverterFactory.create();

    private Retrofit retrofit;

    private static OkHttpClient okHttpClient;

    private ApiClient() {

    }

    public static ApiClient create(String baseUrl) {

        if (okHttpClient == null) {
            okHttpClient = getOkHttpClient();
        }
        // -Dshop.server=http://127.0.0.1:8089/ sends every API (all Net.createXxxApi) to that server.
        return new ApiClient(okHttpClient, System.getProperty("shop.server", baseUrl), false);
    }

    public static OkHttpClient getOkHttpClient() {

        if (okHttpClient == null) {
            // The log level is BASIC only when NetConfig reports a debug build, otherwise NONE.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor.Builder().setLevel(NetConfig.DEBUG ? Level.BASIC : Level.NONE).log(2).build());
            // Interceptors run in the order they were added, so the logging interceptor sees each
            // request before RetryInterceptor does.
            builder.addInterceptor(new RetryInterceptor());
            okHttpClient = builder.build();
            // Raises OkHttp's per-host limit on concurrently running enqueued calls from its
            // default of 5 to 16.
            okHttpClient.dispatcher().setMaxRequestsPerHost(16);
        }
        return okHttpClient;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public ApiClient(OkHttpClient okHttpClient, String baseUrl, boolean isUseByteArrayFactory) {

        Converter.Factory factory = !isUseByteArrayFactory ? defaultFactory : ByteArrayConverterFactory.create();
        // Retrofit.Builder throws IllegalArgumentException when baseUrl is not a valid HTTP URL,
        // or has a path that does not end in '/'.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }
}
