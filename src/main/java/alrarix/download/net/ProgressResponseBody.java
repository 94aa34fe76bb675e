package alrarix.download.net;

import java.io.IOException;

import n.g0;
import n.x;

import o.c0;
import o.m_2;
import o.o_2;
import o.q0;
import o.u;

/**
 * 下载进度监听
 */
public class ProgressResponseBody extends g0 {
    private final g0 responseBody;
    private final ProgressListener listener;
    private o_2 bufferedSource;

    public ProgressResponseBody(g0 responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;

        if (this.listener != null) {
            //通知文件总长度
            listener.onProgress(j());
        }
    }

    @Override
    public x k() {
        return responseBody.k();
    }

    @Override
    public long j() {
        return responseBody.j();
    }

    @Override
    public o_2 W() {
        if (null == bufferedSource) {
            bufferedSource = c0.d(wrapSource(responseBody.W()));
        }
        return bufferedSource;
    }

    private q0 wrapSource(q0 source) {
        return new u(source) {
            long bytesRead = 0;

            @Override
            public long X0(m_2 sink, long byteCount) throws IOException {
                long br = super.X0(sink, byteCount);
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
        void onProgress(long sum);
    }
}
