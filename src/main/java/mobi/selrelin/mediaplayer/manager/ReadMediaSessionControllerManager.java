/*
 * Connects the player core to system media buttons and transport controls. Below Lollipop, init
 * only registers a receiver component with AudioManager. From Lollipop on, it creates a single
 * active MediaSessionCompat whose callback sends play, pause and seek to playerCore.
 * updatePlaybackState then publishes paused or playing with position and speed, and it has an
 * effect only between init and release. release tears down whichever of the two registrations
 * exists.
 */
package mobi.selrelin.mediaplayer.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.huawei.hms.framework.common.Logger;

import mobi.selrelin.mediaplayer.player.ReadMediaPlayerCore;
import mobi.selrelin.mediaplayer.receiver.RemoteControlReceiver;

public class ReadMediaSessionControllerManager {
    private static final String TAG = "ReadMediaPlayer$" + ReadMediaSessionControllerManager.class.getSimpleName();
    /**
     * The same action mask is set in init and in every updatePlaybackState, so the advertised
     * controls do not change when the state is refreshed.
     */
    private static final long MEDIA_SESSION_ACTIONS = 1847L;

    private AudioManager mAudioManager;
    private final ReadMediaPlayerCore playerCore;
    private final Context mContext;
    private ComponentName mRemoteReceiver;

    /***
     * 控制播放器界面的多媒体接口
     */
    private MediaSessionCompat mediaSession;

    public ReadMediaSessionControllerManager(Context context, ReadMediaPlayerCore playerCore) {
        this.mContext = context;
        this.playerCore = playerCore;
    }

    private void controllerCompat() {
        mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // 注册广播接收事件
        mRemoteReceiver = new ComponentName(mContext.getPackageName(), RemoteControlReceiver.class.getName());
        // Media-button broadcasts now go to RemoteControlReceiver rather than to the session
        // callback below; release unregisters this component.
        mAudioManager.registerMediaButtonEventReceiver(mRemoteReceiver);
    }

    public void init() {
        // On this older path no session is created, so mediaSession stays null and
        // updatePlaybackState returns at once.
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            //L以下使用原接口控制方式
            controllerCompat();
            return;
        }
        // Calling init again while a session exists does nothing, so only one session and callback
        // exist at a time.
        if (mediaSession != null) {
            return;
        }

        // 控制底层接收按钮事件
        mediaSession = new MediaSessionCompat(mContext, TAG);

        //1.1 标记屏蔽按钮提供控件
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // 设置-MediaMetadata多媒体信息和外显——音频信息-大小艺人名称等
        mediaSession.setMetadata(null);

        // 设置-播放状态---状态机-状态、控制能力
        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
        playbackStateBuilder.setActions(MEDIA_SESSION_ACTIONS);
        mediaSession.setPlaybackState(playbackStateBuilder.build());

        // 设置-控制播放事件回调
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                // From API 27 on, the event is reported as unhandled without reading its key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    return false;// 8.1 及以上不在此处理
                }
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only key-down is handled, so the matching key-up does not trigger a second
                // toggle.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int keyCode = event.getKeyCode();
                    // Both PLAY and PAUSE key codes go to onPause, which calls the toggle
                    // playStatusSwitch. Either key therefore flips the current state rather than
                    // forcing one.
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                        onPause();//直接通过外显 控制界面上暂停
                        return true;
                    } else {
                        return super.onMediaButtonEvent(mediaButtonEvent);
                    }

                }
                return false;
            }

            /*** 停止播放回调 */
            @Override
            public void onPause() {
                super.onPause();
                // onPause and onPlay call the same toggle, so the outcome depends on the player's
                // current state, not on which callback fired.
                if (playerCore != null) {
                    playerCore.playStatusSwitch();
                }
            }


            /*** 开始播放 回调 */
            @Override
            public void onPlay() {
                super.onPlay();
                if (playerCore != null) {
                    playerCore.playStatusSwitch();
                }
            }

            /*** 播放指定位置回调 */
            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
                if (playerCore != null) {
                    // The seek position comes from the controller as given. It is passed on
                    // unchanged, in the same unit as getCurrentPosition reports.
                    playerCore.seekTo(pos);
                }
            }

            /*** 播放下一个 回调 */
            @Override
            public void onSkipToNext() {
                // Skipping and custom commands only reach the base class. playerCore is not
                // involved, so these controls have no player effect here.
                super.onSkipToNext();
            }

            /*** 播放上一个回调 */
            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
            }

            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                super.onCommand(command, extras, cb);
            }
        });
        // The session is activated only after its flags, state and callback are set, so it
        // receives no events while half-configured.
        mediaSession.setActive(true);
    }

    /**
     * The session is deactivated and its callback cleared before it is released, and forgotten, so
     * a later init creates a new one; the legacy receiver is unregistered only if controllerCompat
     * set both fields.
     */
    public void release() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.setCallback(null);
            mediaSession.release();
            mediaSession = null;
        }

        if (mAudioManager != null && mRemoteReceiver != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mRemoteReceiver);
        }
    }

    public void updatePlaybackState() {
        // Without a session (below Lollipop, before init or after release) there is no state to
        // update.
        if (mediaSession == null) {
            return;
        }
        int state;
        // Preparing counts as playing. For example, isPlaying false with isPreparing true gives
        // STATE_PLAYING, and both false gives STATE_PAUSED.
        if (!playerCore.isPlaying() && !playerCore.isPreparing()) {
            state = PlaybackStateCompat.STATE_PAUSED;
        } else {
            state = PlaybackStateCompat.STATE_PLAYING;
        }

        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(MEDIA_SESSION_ACTIONS)
                .setState(state, playerCore.getCurrentPosition(), playerCore.getPlaybackSpeed())
                .build());

        // Position and speed are queried again for the log, so they can differ slightly from the
        // values just published.
        Logger.i(TAG,
                "-updatePlaybackState- getCurrentPosition:" + playerCore.getCurrentPosition() + " getPlaybackSpeed:" + playerCore.getPlaybackSpeed());


    }

}
