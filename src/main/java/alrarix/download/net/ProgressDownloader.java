package alrarix.download.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import alrarix.download.net.ProgressResponseBody.ProgressListener;
import n.b0;
import n.d0;
import n.e_2;
import n.f0;
import n.f_2;
import n.g0;
import n.w;

/**
 * 文件下载
 */
public class ProgressDownloader {

    public static final String TAG = "ProgressDownloader";
    private File file;
    private String url;

    private e_2 call;
    private b0 client;
    private ProgressListener listener;


    public ProgressDownloader(String url, File file, ProgressListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        client = buildClient();
    }


    private e_2 requestRange(long startPos) {
        d0 request = new d0.a().B(url)
                .n("RANGE", "bytes=" + startPos + "-")
                .b();
        e_2 call = client.a(request);
        return call;
    }

    private void writeResponseBody(f0 httpResponse, final long startPos) {
        RandomAccessFile accessFile = null;
        FileChannel channelOut = null;
        InputStream inputStream = null;
        try {
            g0 body = httpResponse.U();
            inputStream = body.a();
            byte[] fileReader = new byte[1024];
            accessFile = new RandomAccessFile(this.file, "rwd");

            channelOut = accessFile.getChannel();
            // 从 startPos 起映射文件区域，写入本次响应的内容
            MappedByteBuffer mappedByteBuffer = channelOut.map(FileChannel.MapMode.READ_WRITE, startPos, body.j());
            int read;
            while ((read = inputStream.read(fileReader)) != -1) {
                mappedByteBuffer.put(fileReader, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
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
        call.Y(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
            }

            @Override
            public void onResponse(e_2 call, f0 response) throws IOException {
                writeResponseBody(response, start);
            }
        });
    }

    public b0 buildClient() {
        w httpInterceptor = new w() {//自定义拦截器拦截
            @Override
            public f0 intercept(w.a chain) throws IOException {
                f0 originalResponse = chain.e(chain.S());
                // 包装响应体并返回
                return originalResponse.a1().b(new ProgressResponseBody(originalResponse.U(), listener)).c();
            }
        };
        return new b0.a().d(httpInterceptor).f();
    }

    public void cancel() {
        if (this.call != null) call.cancel();
    }
}
