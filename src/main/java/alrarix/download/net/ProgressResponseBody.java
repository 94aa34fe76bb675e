/*
 * Decorates an OkHttp ResponseBody so that a ProgressListener learns the body length on
 * construction and a running byte count on every read, while type and length pass through
 * unchanged.
 */
package alrarix.download.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度监听
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;

        // The length is taken from the wrapped body; OkHttp reports -1 when it is unknown, and
        // that value is passed on as is.
        if (this.listener != null) {
            //通知文件总长度
            listener.onContentLength(contentLength());
        }
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller shares one counting source; a fresh wrapper per
        // call would restart the count.
        if (null == bufferedSource) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long br = super.read(sink, byteCount);
                // Counts only this body: reads of 8192 and 4000 bytes followed by end-of-stream
                // report (8192, false), (12192, false), (12192, true).
                bytesRead += (br != -1 ? br : 0);
                if (listener != null) {
                    listener.onRead(bytesRead, br == -1);
                    //返回byteRead回调结果
                }
                return br;
            }
        };
    }

    public interface ProgressListener {
        //返回已经读，是否完成
        void onRead(long totalBytesRead, boolean done);

        //返回文件总大小
        void onContentLength(long contentLength);

        //下载失败（网络错误、错误状态或写入失败；取消不算）
        void onFailure(IOException e);
    }
}
