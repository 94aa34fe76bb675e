/*
 * An Android service that plays media and that can be both started and bound. It forwards every
 * IBase command to the shared ReadMediaSinglePlayerCore instance. onCreate sets up the core, the
 * media session controller and, on Android O and later, a foreground notification. onStartCommand
 * reads the action string from ReadPlayActions and the extras that ReadPlayCommand packed, and
 * turns them into those same calls. onUnbind stops playback and releases the session.
 */
package mobi.selrelin.mediaplayer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.hms.framework.common.Logger;

import mobi.selrelin.mediaplayer.R;
import mobi.selrelin.mediaplayer.base.IBase;
import mobi.selrelin.mediaplayer.manager.ReadMediaSessionControllerManager;
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData;
import mobi.selrelin.mediaplayer.player.ReadMediaSinglePlayerCore;

/**
 * <p>
 * 主要的 播放服务
 */
public class ReadMediaPlayService extends Service implements IBase {

    public static final String TAG = "ReadMediaPlayer&" + ReadMediaPlayService.class.getSimpleName();

    public static final String NOTIFICATION_CHANNEL_ID = "ReadMediaPlayService";

    private ReadMediaSessionControllerManager mReadMediaSessionController;

    /**
     * Returned from every onBind; clients cast it back to PlayerBinder to get this instance.
     */
    private final IBinder musicBind = new PlayerBinder();

    /**
     * Reached through the callback registered in onCreate, so that state changes reported by the
     * core reach the media session.
     */
    private void updatePlaybackState() {
        mReadMediaSessionController.updatePlaybackState();
    }

    /**
     * Android O and later need a channel before a notification can be posted. Low importance with
     * no vibration, lights or badge keeps the placeholder notification quiet, and the id doubles
     * as the visible channel name.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannels() {
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        channel.setVibrationPattern(null);
        channel.enableLights(false);
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The core decides which state the toggle ends in.
     */
    private void playStatusSwitch() {
        ReadMediaSinglePlayerCore.get().playStatusSwitch();
    }

    @Override
    public void doPlay(ReadMediaPlayData data) {
        ReadMediaSinglePlayerCore.get().doPlay(data);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "Service#onBind: called");
        return this.musicBind;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "Service#onCreate: called");
        // Order matters: the core is set up before the controller is built around it, and the
        // callback is registered only after mReadMediaSessionController exists, because
        // updatePlaybackState dereferences it.
        ReadMediaSinglePlayerCore.get().init(this);
        ReadMediaSinglePlayerCore.get().setWakeMode();
        mReadMediaSessionController = new ReadMediaSessionControllerManager(this, ReadMediaSinglePlayerCore.get());
        mReadMediaSessionController.init();
        ReadMediaSinglePlayerCore.get().setUpdatePlaybackStateCallback(() -> updatePlaybackState());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
            // ReadPlayCommand starts this service with startForegroundService on O and later,
            // which requires a startForeground call soon after; an empty notification on the
            // channel just created meets that requirement.
            startForeground(R.id.read_media_play_service_notification_id, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).build());
        }
    }

    @Override
    public void onSpeedChanging(float speed) {
        ReadMediaSinglePlayerCore.get().onSpeedChanging(speed);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, or an empty action is skipped, and the base
        // return value is still used.
        if (intent != null) {
            String action = intent.getAction();
            Logger.d(TAG, "Service#onStartCommand: action :" + action);
            if (!TextUtils.isEmpty(action)) {
                long position;
                boolean isRelease;
                switch (action) {
                    case ReadPlayActions.ACTION_DO_PLAY:
                        // When the play data extra is absent, doPlay is never called.
                        ReadMediaPlayData data = (ReadMediaPlayData) intent.getSerializableExtra("EXTRA_PLAY_DATA");
                        if (data != null)
                            doPlay(data);
                        break;
                    case ReadPlayActions.ACTION_PLAY:
                        startPlayer();
                        break;
                    case ReadPlayActions.ACTION_PAUSE:
                        pause();
                        break;
                    case ReadPlayActions.ACTION_SEEK:
                        // A missing extra falls back to 0, as it also does for seek progress and
                        // seek-to.
                        position = intent.getLongExtra("EXTRA_SEEK_POSITION", 0L);
                        Logger.d(TAG, "Service#onStartCommand: position :" + position);
                        seek(position);
                        break;
                    case ReadPlayActions.ACTION_STOP:
                        // Defaults to false, so a plain stop does not release the player.
                        isRelease = intent.getBooleanExtra("EXTRA_STOP_IS_RELEASE", false);
                        Logger.d(TAG, "Service#onStartCommand: isRelease :" + isRelease);
                        stopPlayback(isRelease);
                        break;
                    case ReadPlayActions.ACTION_SEEK_PROGRESS:
                        float progress = intent.getFloatExtra("EXTRA_SEEK_PROGRESS", 0.0f);
                        Logger.d(TAG, "Service#onStartCommand: progress :" + progress);
                        seekProgress(progress);
                        break;
                    case ReadPlayActions.ACTION_SEEK_TO:
                        long msec = intent.getLongExtra("EXTRA_SEEK_MSEC", 0L);
                        Logger.d(TAG, "Service#onStartCommand: msec :" + msec);
                        seekTo(msec);
                        break;
                    case ReadPlayActions.ACTION_PLAY_STATUS_SWITCH:
                        Logger.d(TAG, "Service#playStatusSwitch: speedType");
                        playStatusSwitch();
                        break;
                    case ReadPlayActions.ACTION_SPEED_CHANG:
                        // If the extra is absent, 100f is passed on to the core unchanged.
                        float speed = intent.getFloatExtra("EXTRA_SPEED_TYPE", 100f);
                        Logger.d(TAG, "Service#onStartCommand: speedType :" + speed);
                        onSpeedChanging(speed);
                        break;
                    case ReadPlayActions.ACTION_STOP_SERVICE:
                        Logger.d(TAG, "Service#STOP_SERVICE: speedType");
                        // Playback is released before stopSelf. While clients are still bound, the
                        // service stays alive until they unbind.
                        stopPlayback(true);
                        stopSelf();
                        break;
                    // Any other action, VOLUME_CHANGED_ACTION included, is ignored.
                    default:
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When the last client unbinds, playback is stopped with release and the session is
        // released. On O and later, the foreground state ends and its notification is removed.
        // Returning false means onRebind is not called later.
        ReadMediaSinglePlayerCore.get().stopPlayback(true);
        mReadMediaSessionController.release();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
        return false;
    }

    @Override
    public void pause() {
        ReadMediaSinglePlayerCore.get().pause();
    }

    @Override
    public void seek(long position) {
        ReadMediaSinglePlayerCore.get().seek(position);
    }

    @Override
    public void seekProgress(float progress) {
        ReadMediaSinglePlayerCore.get().seekProgress(progress);
    }

    @Override
    public void seekTo(long msec) {
        ReadMediaSinglePlayerCore.get().seekTo(msec);
    }

    @Override
    public void startPlayer() {
        ReadMediaSinglePlayerCore.get().startPlayer();
    }

    @Override
    public void stopPlayback(boolean isRelease) {
        ReadMediaSinglePlayerCore.get().stopPlayback(isRelease);
    }

    /**
     * Binder handed to clients so they can reach this service.
     */
    public class PlayerBinder extends Binder {
        /**
         * Hands back the outer instance, so bound callers can use its IBase methods directly
         * instead of sending intents.
         */
        public ReadMediaPlayService getService() {
            Logger.d(TAG, "Service#getService: ");
            return ReadMediaPlayService.this;
        }
    }
}
