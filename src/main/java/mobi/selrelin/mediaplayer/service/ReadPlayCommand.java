/*
 * A process-wide singleton that turns IBase calls into intents for ReadMediaPlayService. Each
 * command reuses the one intent held by ReadPlayerConfig: it sets the action and any extras under
 * the keys the service reads, then starts the service. startPlayerService binds for direct access,
 * and getPlayerService returns null until onServiceConnected has run and again after a disconnect
 * or a dead binding. ReadPlayerConfig must already supply a context and an intent before any call.
 */
package mobi.selrelin.mediaplayer.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import mobi.selrelin.mediaplayer.ReadPlayerConfig;
import mobi.selrelin.mediaplayer.base.IBase;
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData;

/**
 * <p>
 * 主要的 播放命令  工具
 */
public class ReadPlayCommand implements IBase {


    /**
     * The callbacks arrive asynchronously after bindService, so playerService can be read while it
     * is still null.
     */
    private final ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onBindingDied(ComponentName name) {
            playerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ReadMediaPlayService.PlayerBinder binder = (ReadMediaPlayService.PlayerBinder) service;
            playerService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };
    private ReadMediaPlayService playerService;

    public static ReadPlayCommand get() {
        return SingletonHolder.instance;
    }

    private void clearExtras() {
        // Every command passes through here first, so ReadPlayerConfig's null check runs before
        // the shared intent is touched.
        ReadPlayerConfig.get().checkNullObject();
        if (getPlayIntent().getExtras() != null) {
            getPlayIntent().getExtras().clear();
        }
    }

    private Context context() {
        return ReadPlayerConfig.get().getContext();
    }

    private Intent getPlayIntent() {
        return ReadPlayerConfig.get().getPlayIntent();
    }

    /**
     * On O and later, startForegroundService obliges the service to call startForeground, which it
     * does in onCreate.
     */
    private void startBizService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context().startForegroundService(getPlayIntent());
        } else {
            context().startService(getPlayIntent());
        }
    }

    @Override
    public void doPlay(ReadMediaPlayData data) {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_DO_PLAY);
        // With null data, only the action is set and nothing is sent to the service.
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_PLAY_DATA", data);
            getPlayIntent().putExtras(bundle);
            startBizService();
        }
    }

    public ReadMediaPlayService getPlayerService() {
        return playerService;
    }

    @Override
    public void onSpeedChanging(float speed) {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_SPEED_CHANG);
        getPlayIntent().putExtra("EXTRA_SPEED_TYPE", speed);
        startBizService();
    }

    @Override
    public void pause() {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_PAUSE);
        startBizService();
    }

    public void playStatusSwitch() {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_PLAY_STATUS_SWITCH);
        startBizService();
    }

    @Override
    public void seek(long position) {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_SEEK);
        getPlayIntent().putExtra("EXTRA_SEEK_POSITION", position);
        startBizService();
    }

    @Override
    public void seekProgress(float progress) {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_SEEK_PROGRESS);
        getPlayIntent().putExtra("EXTRA_SEEK_PROGRESS", progress);
        startBizService();
    }

    @Override
    public void seekTo(long msec) {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_SEEK_TO);
        getPlayIntent().putExtra("EXTRA_SEEK_MSEC", msec);
        startBizService();
    }

    @Override
    public void startPlayer() {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_PLAY);
        startBizService();
    }

    public void startPlayerService() {
        clearExtras();
        // BIND_AUTO_CREATE creates the service if it is not running. Binding does not go through
        // onStartCommand, so the intent's current action is not acted on here.
        context().bindService(getPlayIntent(), musicConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void stopPlayback(boolean isRelease) {
        clearExtras();
        getPlayIntent().setAction(ReadPlayActions.ACTION_STOP);
        getPlayIntent().putExtra("EXTRA_STOP_IS_RELEASE", isRelease);
        startBizService();
    }

    public void stopPlayerService() {
        clearExtras();
        // The stop-service intent goes out first so the service releases playback and calls
        // stopSelf, and unbinding then lets it be destroyed. unbindService throws if this
        // connection was never bound, so startPlayerService must have run before this.
        getPlayIntent().setAction(ReadPlayActions.ACTION_STOP_SERVICE);
        startBizService();
        context().unbindService(musicConnection);
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * call to get.
     */
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static ReadPlayCommand instance = new ReadPlayCommand();

        private SingletonHolder() {
        }
    }
}
