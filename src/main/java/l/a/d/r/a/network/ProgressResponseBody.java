/*
 * Wraps an OkHttp response body so that each read of its bytes reports progress. Content type and
 * length pass straight through to the wrapped body, while source() hands out a buffered source
 * whose reads update a running byte count. Each read that returns data posts a message to a
 * handler bound to the main looper. That handler passes the current count, the total length and a
 * done flag to the listener on the main thread, whatever thread is reading the body.
 */
package l.a.d.r.a.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import mobi.selrelin.library.okhttplibrary.network.downLoadFile.ProgressModel;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带进度的ResponseBody对象
 */

public class ProgressResponseBody extends ResponseBody {
    public static final String TAG = ProgressResponseBody.class.getName();
    /**
     * Message code that marks progress messages for ProgressHandler.
     */
    public static final int WHAT_PROGRESS = 0x01;
    //实际的待包装响应体
    private ResponseBody responseBody;

    //进度监听
    private ProgressListener listener;

    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    /**
     * Posts progress from the reading thread to the main thread.
     */
    private Handler handler;

    /**
     * 构造函数
     *
     * @param responseBody 待包装的响应体
     * @param listener 进度监听
     */
    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;

        if(handler == null){
            handler = new ProgressHandler();
        }
    }

    /**
     * 重写调用实际响应体的contentType
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * 重写调用实际响应体的contentLength：见抽象方法contentLength
     * @return 字节长度
     */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 重写调用实际的响应体的source：see abstract method source().
     * 使用okio实现。
     * @return BufferedSource
     */
    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated calls share one wrapped source and one running count
        // instead of restarting it.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }

        return bufferedSource;
    }

    /**
     * 处理回调进度。
     * @param source 资源
     * @return 包装后的数据源
     */
    private Source wrapSource(Source source) {
        // ForwardingSource passes reads through to the real source and lets this subclass watch
        // how many bytes each one returned.
        return new ForwardingSource(source) {
            // Running total across reads; the local of the same name in read holds only the current
            // read's count.
            public long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // At end of stream, read returns -1, so 0 is added and the total stays unchanged.
                this.bytesRead += bytesRead != -1 ? bytesRead : 0;
                Message message = Message.obtain();
                message.what = WHAT_PROGRESS;
                // No message is sent for the end-of-stream read; the last report comes from the
                // final read that returned data.
                if(bytesRead != -1){
                    // Done holds only when the running total equals the content length; for a
                    // length of 3000 read in chunks of 2048 and 952, the reports are (2048, 3000,
                    // false) and then (3000, 3000, true).
                    ProgressModel model = new ProgressModel(this.bytesRead, ProgressResponseBody.this.contentLength(), this.bytesRead == ProgressResponseBody.this.contentLength());
                    message.obj = model;
                    handler.sendMessage(message);
                }
                //增加当前读取的字节数。如果读取完成了bytesRead会返回-1
                return bytesRead;
            }
        };
    }

    /**
     * Inner class so it can reach the outer listener; bound to the main looper, it runs the
     * listener on the main thread.
     */
    public class ProgressHandler extends Handler{

        public ProgressHandler(){
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if(msg.what == WHAT_PROGRESS){
                ProgressModel model = (ProgressModel) msg.obj;
                // A null listener is allowed; progress is then dropped.
                if(listener != null){
                    listener.onProgress(model.getCurrent(), model.getTotal(), model.isDone());
                }
            }
        }
    }
}
