/*
 * OkHttp interceptor that repeats a request when the response is not successful or the call fails
 * with SocketException, UnknownHostException or SocketTimeoutException. Other IOExceptions
 * propagate at once. Attempts are counted through shouldRetry, which stops after the fourth
 * attempt (one initial plus MAX_RETRIES), and each retry waits RETRY_DELAY_MS on the calling
 * thread. When attempts run out, the last response is returned even if unsuccessful, or the last
 * network exception is rethrown.
 */
package app.net.retry;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器,用于重试
 *
 */
public class RetryInterceptor implements Interceptor {

    public static final String TAG = "RetryInterceptor";
    /**错误代码*/
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;
    public static final int ERROR_CODE_1003 = 1003;
    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_1005 = 1005;
    /** 重试最大次数*/
    private static final int MAX_RETRIES = 3;
    /** 最小重试次数*/
    private static final int MIN_RETRIES = 1;
    /** 重试延迟时间(ms)*/
    private static final int RETRY_DELAY_MS = 3 * 1000;

    /**
     * 判断是否要重试
     */
    public static boolean shouldRetry(int maxRetries, int tryCount, Response response, Exception exception) {
        //1.超过重试次数，不予重试
        if (tryCount >= maxRetries) {
            // tryCount is the number of earlier attempts. With maxRetries 3, the values 0, 1 and 2
            // allow a retry and 3 stops, so at most four attempts are made.
            return false;
        }
        //2.发生网络错误异常，需要重试
        if (response == null) {
            // A null response means the attempt threw before producing one.
            return true;
        }
        //3.响应码为错误异常，需要重试
        return !response.isSuccessful();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Exception exception = null;
        Request request = chain.request();

        request.url().toString();

        //重试次数
        int tryCount = 0;
        //是否重试
        boolean retry = false;

        do {
            try {
                response = chain.proceed(request);
                // Cleared so a successful attempt after an earlier failure doesn't carry the old
                // exception.
                exception = null;
                // Post-increment passes the count before this attempt, then advances it.
                retry = shouldRetry(MAX_RETRIES, tryCount++, response, exception);
            } catch (SocketException | UnknownHostException | SocketTimeoutException e) {
                // 只有网络类异常才重试，其余异常直接抛出
                exception = e;
                retry = shouldRetry(MAX_RETRIES, tryCount++, response, exception);
                if (!retry) {
                    // Rethrows the original exception type once retries are exhausted.
                    throw e;
                }
            }
            //需要重试
            if (retry) {
                // OkHttp 4 refuses a new proceed() while the previous response body is open.
                if (response != null) response.close();
                // Blocks the calling thread for 3 seconds. An interrupt is only printed, which
                // clears the thread's interrupt flag, and the loop retries at once.
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

        } while (retry);

        // After the last attempt the final response is returned even if isSuccessful() is still false.
        return response;
    }

}
