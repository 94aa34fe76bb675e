package app.net.retrofit;

import g.h.a.c_2;
import g.h.a.e_2;

import app.net.BuildFlags;
import app.net.convert.factory.ByteArrayConverterFactory;
import app.core.net.retrofit.converter.DefaultConverterFactory;
import app.net.retry.RequestInterceptor;

import n.b0;

import r.h_2;
import r.u;

public class ApiClient {

    public static DefaultConverterFactory defaultFactory = DefaultConverterFactory.create();

    private u retrofit;

    /**
     * Shared by every ApiClient, so all base URLs reuse one client built on first use.
     */
    private static b0 okHttpClient;

    private ApiClient() {

    }

    public static ApiClient create(String baseUrl) {

        if (okHttpClient == null) {
            okHttpClient = getOkHttpClient();
        }
        return new ApiClient(okHttpClient, baseUrl, false);
    }

    public static b0 getOkHttpClient() {

        if (okHttpClient == null) {
            // The log level is BASIC only when BuildFlags reports a debug build, otherwise NONE.
            b0.a builder = new b0.a().c(new e_2.a().x(BuildFlags.Companion.isDebug() ? c_2.BASIC : c_2.NONE).r(2).c());
            builder.c(new RequestInterceptor());
            okHttpClient = builder.f();
            okHttpClient.O().t(16);
        }
        return okHttpClient;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.g(service);
    }

    public ApiClient(b0 okHttpClient, String baseUrl, boolean isUseByteArrayFactory) {

        // create() always passes false, so the byte-array factory is reached only through the
        // public constructor.
        h_2.a factory = !isUseByteArrayFactory ? defaultFactory : ByteArrayConverterFactory.create();
        retrofit = new u.b()
                .c(baseUrl)
                .b(factory)
                .a(r.z.a.h_2.d())
                .j(okHttpClient)
                .f();
    }
}
