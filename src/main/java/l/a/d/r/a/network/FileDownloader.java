package l.a.d.r.a.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import n.b0;
import n.d0;
import n.f0;
import n.f_2;
import n.w;

public class FileDownloader {

    private static b0 client;

    static {
        b0.a builder = new b0.a();
        // All three timeouts are 10 * 1000 ms, that is 10 seconds each.
        client = builder.k(10 * 1000, TimeUnit.MILLISECONDS)
                .j0(10 * 1000, TimeUnit.MILLISECONDS)
                .R0(10 * 1000, TimeUnit.MILLISECONDS)
                .f();
    }

    /**
     * 下载文件，并通过监听回调下载进度
     * @param url 下载地址
     * @param listener 进度监听
     * @param callback 请求回调
     */
    public static void download(String url, final ProgressListener listener, f_2 callback) {
        // The interceptor passed here replaces each response body with a ProgressResponseBody
        // bound to this call's listener, so progress is reported as the body is read.
        client.e0().d(new w() {
            @Override public f0 intercept(w.a chain) throws IOException {
                f0 response = chain.e(chain.S());
                return response.a1()
                        .b(new ProgressResponseBody(response.U(), listener))
                        .c();
            }
        }).f().a(new d0.a().B(url).b()).Y(callback);
    }
}
