/*
 * Sends a JSON POST with OkHttp and reports the parsed reply, or an error, on the activity's UI
 * thread, optionally covering the wait with LoginDialog. request builds the call, shows the dialog
 * and enqueues the call. Both OkHttp callbacks go through deliver, which switches to the UI
 * thread, closes the dialog and calls exactly one of onError or onSuccess.
 */
package lib.core.common.net.http;

import android.app.Activity;

import java.io.IOException;
import java.util.Map;

import l.a.d.r.a.model.ResultCallback;
import l.a.d.r.a.util.JsonUtils;
import l.a.d.r.a.util.LoginDialog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts params as JSON to an absolute URL and hands the reply, parsed into the callback's entity
 * type (for example ApiResult&lt;...&gt;), to the callback on the main thread.
 */
public class HttpHelper {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client serves every request, so all requests share its connection pool and thread pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * @param showDialog  show LoginDialog (title dialogTitle, closable by a tap when dialogExit)
     *                    until the reply is delivered
     */
    public static <T> void request(final Activity activity, String url, final boolean showDialog,
                                   String dialogTitle, boolean dialogExit,
                                   final ResultCallback<T> callback, Map<String, Object> params) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, before any dialog is
        // shown.
        HttpUrl target = HttpUrl.get(url);
        // -Dshop.server=http://127.0.0.1:8089/ sends the request to that server (same path).
        String server = System.getProperty("shop.server");
        if (server != null) {
            HttpUrl base = HttpUrl.get(server);
            // Only the scheme, host and port are swapped: a target with path /api/x and query a=1
            // keeps both and only changes server.
            target = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        Request request = new Request.Builder()
                .url(target)
                .post(RequestBody.create(JSON, JsonUtils.toJson(params)))
                .build();
        if (showDialog) {
            LoginDialog.show(activity, dialogTitle, dialogExit);
        }
        // OkHttp runs these callbacks on its own worker threads, which is why both go through
        // deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(activity, showDialog, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                Exception error = null;
                // try-with-resources closes the body on every path, including the thrown status
                // error.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply, for example 500, reaches onError as an IOException
                        // reading HTTP 500.
                        throw new IOException("HTTP " + response.code());
                    }
                    // Any exception thrown while reading or parsing the body also ends in onError.
                    result = JsonUtils.fromJsonType(body.string(), callback.entityType);
                } catch (Exception e) {
                    error = e;
                }
                deliver(activity, showDialog, callback, result, error);
            }
        });
    }

    private static <T> void deliver(Activity activity, final boolean showDialog,
                                    final ResultCallback<T> callback, final T result,
                                    final Exception error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog closes on success and failure alike, before the callback runs.
                if (showDialog) {
                    LoginDialog.dismiss();
                }
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
