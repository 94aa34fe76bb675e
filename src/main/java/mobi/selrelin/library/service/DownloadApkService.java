/*
 * Downloads an APK in a started service and then opens the system installer on it. start() passes
 * the URL in the Intent extra "downloadUrl". onStartCommand checks the URL and runs downloadApk on
 * BackgroundExecutor, which streams the response into a fixed file in the download directory. That
 * worker reports back only through messages to a main-looper Handler: MSG_START builds the
 * notification, MSG_PROGRESS updates it, and MSG_FINISH or MSG_ERROR removes it and stops the
 * service. The notification fields are created in MSG_START, so that message must be handled
 * before any progress message.
 */
package mobi.selrelin.library.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import library.core.LibraryInitializer;
import app.util.BackgroundExecutor;
import app.util.DownloadDirUtils;
import app.util.FileUtils;
import app.util.LogUtils;

/**
 * apk下载服务
 */
public class DownloadApkService extends Service {
    public final String TAG = "DownloadApkService";
    public final int MSG_START = 1;
    public final int MSG_PROGRESS = 2;
    public final int MSG_FINISH = 3;
    public final int MSG_ERROR = 4;
    private String title;
    /**
     * The same id is used by every notify and cancel call, so start, progress and finish all
     * replace or remove one notification.
     */
    public final int NOTIFICATION_ID = 10010;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * The Handler is bound to the main looper, so every notification update and the installer
     * launch run on the UI thread, even though the messages are sent from the download worker.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int SDK_INT = Build.VERSION.SDK_INT;
            switch (msg.what) {
                // Creates notificationManager and notificationBuilder, which MSG_PROGRESS uses
                // without a null check. downloadApk sends this message before its first progress
                // message, and the main-looper queue keeps them in that order.
                case MSG_START:
                    title = DownloadDirUtils.getAppName(LibraryInitializer.getApplication());
                    notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

                    // From API 26 a notification is only shown if its channel exists. The channel
                    // id "100" created here must match the id given to the builder below and the
                    // id deleted on finish or error.
                    if (SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "100";
                        String channelName = "Channel" + 1;
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.setShowBadge(true);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    notificationBuilder = new NotificationCompat.Builder(DownloadApkService.this, "100");

                    Notification notification = notificationBuilder
                            .setContentTitle(title)
                            .setContentText("开始下载")
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setCategory(Notification.CATEGORY_PROGRESS)
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setContentIntent(PendingIntent.getActivity(DownloadApkService.this, 100, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
                            .build();
                    // build() returns a new Notification each time, so the ongoing and no-clear
                    // flags are set again on every build. Without them the user could swipe away
                    // the download notification.
                    notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                    break;
                case MSG_PROGRESS:
                    LogUtils.info(TAG, "当前下载进度:" + msg.arg1 + "%");
                    notificationBuilder.setContentText("当前下载进度:" + msg.arg1 + "%");
                    // Max is fixed at 100 because arg1 already carries a whole percentage computed
                    // by the worker.
                    notificationBuilder.setProgress(100, msg.arg1, false);
                    Notification progressNotification = notificationBuilder.build();
                    progressNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                    notificationManager.notify(NOTIFICATION_ID, progressNotification);
                    break;
                // msg.obj is the File that downloadApk wrote, passed along with MSG_FINISH.
                case MSG_FINISH:
                    File apkFile = (File) msg.obj;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    // The URI comes from FileUtils.getFileUri. The read and write grant flags set
                    // below let the installer open it, and FLAG_ACTIVITY_NEW_TASK is needed
                    // because a Service context has no task to start an activity in.
                    Uri uri = FileUtils.getFileUri(LibraryInitializer.getApplication(), apkFile);
                    //对目标应用临时授权该Uri所代表的文件
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                    //设置文件的类型
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The installer is launched before the notification and channel are removed.
                    // The service then stops itself, since its only job is done.
                    startActivity(intent);
                    if (notificationManager != null) {
                        if (SDK_INT >= Build.VERSION_CODES.O) {
                            String channelId = "100";
                            notificationManager.deleteNotificationChannel(channelId);
                        }
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                    stopSelf();

                    break;
                // Every failure after the connection opens ends here. The notification is removed
                // and the service stops, and no installer is launched.
                case MSG_ERROR:
                    if (notificationManager != null) {
                        if (SDK_INT >= Build.VERSION_CODES.O) {
                            String channelId = "100";
                            notificationManager.deleteNotificationChannel(channelId);
                        }
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * @param context
     * @param downloadUrl
     */
    public static void start(Context context, String downloadUrl) {
        // The URL travels as the "downloadUrl" extra, which onStartCommand reads back under the
        // same key.
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("downloadUrl", downloadUrl);
        context.startService(intent);
    }

    /**
     * 执行下载Apk
     *
     * @param downloadUrl
     */
    private void downloadApk(String downloadUrl) {
        HttpURLConnection connection = null;

        try {
            // Runs on the background executor thread. Its results reach the service only as
            // messages to handler.
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            // A non-200 answer, or an unwritable file below, returns without sending any message.
            // No notification has been posted at that point, so nothing needs to be removed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "responseCode !=200");
                connection.disconnect();
                return;
            }

            File downloadDir = DownloadDirUtils.getDownloadDir(LibraryInitializer.getApplication());
            // The name is fixed, so each download overwrites the previous APK. Deleting it first
            // lets createNewFile succeed.
            File file = new File(downloadDir, "xy_new_app.apk");
            if (file.exists()) {
                file.delete();
            }
            if (!file.createNewFile()) {
                connection.disconnect();
                Log.w(TAG, "create new apk file failed");
                return;
            }

            // The notification is posted only once the response is 200 and the target file exists.
            handler.sendEmptyMessage(MSG_START);

            // getContentLength returns -1 when the server sends no length, which disables the
            // progress branch below.
            int contentLength = connection.getContentLength();
            int downLoaded = 0;
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            final InputStream inputStream = connection.getInputStream();
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // Reads in chunks of 640 KiB.
            byte[] bytes = new byte[1024 * 640];
            int len = 0;
            int lastPercent = 0;
            while ((len = bufferedInputStream.read(bytes)) != -1) {
                bufferedOutputStream.write(bytes, 0, len);
                downLoaded += len;
                // Without a content length (chunked answer) the file is read whole, with no progress shown.
                if (contentLength > 0) {
                    // The multiplication is done in long, because downLoaded * 100 would overflow
                    // an int once about 21 MB has been read. For example, 655,360 bytes of a
                    // 2,000,000-byte file gives 65,536,000 / 2,000,000 = 32%.
                    int currentPercent = (int) (downLoaded * 100L / contentLength);
                    // A message is sent only when the whole percentage changes, so at most about
                    // 100 progress updates are posted no matter how many chunks arrive.
                    if (lastPercent != currentPercent) {
                        Message msg = handler.obtainMessage(MSG_PROGRESS, currentPercent, 0);
                        msg.what = MSG_PROGRESS;
                        handler.sendMessage(msg);
                        lastPercent = currentPercent;
                    }
                }
            }
            // The buffered stream is flushed and closed before MSG_FINISH is sent, so the
            // installer sees the complete file.
            bufferedOutputStream.flush();
            fileOutputStream.flush();
            bufferedOutputStream.close();
            fileOutputStream.close();
            inputStream.close();
            bufferedInputStream.close();
            Message msg = handler.obtainMessage(MSG_FINISH, file);
            handler.sendMessage(msg);
        } catch (MalformedURLException e) {
            handler.sendEmptyMessage(MSG_ERROR);
            e.printStackTrace();
        } catch (IOException e) {
            handler.sendEmptyMessage(MSG_ERROR);
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent is stopped right away instead of starting a download with no URL.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        String downloadUrl = intent.getStringExtra("downloadUrl");
        // Treats null, an empty string, and the literal text "null" in any case as having no URL.
        if (downloadUrl == null || downloadUrl.length() == 0 || downloadUrl.toUpperCase().equals("NULL")) {
            stopSelf();
            Log.w(TAG, "downloadUrl == null");
            return super.onStartCommand(intent, flags, startId);
        }

        // The network I/O runs off the main thread. onStartCommand returns at once, while the
        // service keeps running until the handler calls stopSelf.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downloadApk(downloadUrl);
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
