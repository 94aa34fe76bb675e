/*
 * Reacts to Android audio focus changes for a ReadMediaPlayerCore's player. requestAudioFocus
 * registers this object as the listener for the music stream, and the system then calls
 * onAudioFocusChange. A duckable loss halves the volume. A transient loss pauses playback and sets
 * a flag. A permanent loss pauses playback and releases focus. Regaining focus resumes playback
 * only if the flag is set, then restores full volume. The player core is attached separately and
 * may be null, in which case focus events only log and update the flag.
 */
package mobi.selrelin.mediaplayer.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.hms.framework.common.Logger;

import mobi.selrelin.mediaplayer.player.ReadMediaPlayerCore;

@RequiresApi(api = Build.VERSION_CODES.FROYO)
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    /** 收到焦点 */
    private static final float MEDIA_VOLUME_DEFAULT = 1.0f;
    /** 焦点丢失, 音量减小 */

    private static final float MEDIA_VOLUME_DUCK = 0.5f;
    /** Tag */
    private static final String TAG = "ReadMediaPlayer$" + AudioFocusManager.class.getSimpleName();
    /** 音频管理器 */
    private final AudioManager audioManager;
    /** ReadMediaPlayerCore */
    private ReadMediaPlayerCore readMediaPlayerCore;
    /** 是否因为短暂失去焦点暂停播放 */
    private boolean isPausedByFocusLossTransient;


    /**
     * The context is used only to look up the system AudioManager, which every focus request and
     * release goes through.
     */
    public AudioFocusManager(Context context){
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Passes this same listener object so the registration made by requestAudioFocus is the one
     * dropped.
     */
    public void abandonAudioFocus(){
        audioManager.abandonAudioFocus(this);
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange){
            // 瞬间丢失焦点,如通知
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.d(TAG, "AudioFocus#onAudioFocusChange 瞬间丢失焦点，如通知,音量减小为一半");
                if (readMediaPlayerCore != null) {
                    readMediaPlayerCore.getMediaPlayer().setVolume(MEDIA_VOLUME_DUCK, MEDIA_VOLUME_DUCK);
                }
                break;
            // 短暂丢失焦点,如来电
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.d(TAG, "AudioFocus#onAudioFocusChange 短暂丢失焦点，如来电");
                if (readMediaPlayerCore != null) {
                    readMediaPlayerCore.pause();
                }
                // Set even with no player core attached, so a later gain still tries to resume
                // once a core is set.
                isPausedByFocusLossTransient = true;
                break;
            // 长久丢失焦点,如被其他播放器抢占
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.d(TAG, "AudioFocus#onAudioFocusChange 永久丢失焦点，如被其他播放器抢占");
                if (readMediaPlayerCore != null) {
                    readMediaPlayerCore.pause();
                }
                // The flag is not cleared here, so its value from an earlier transient loss
                // carries over to the next gain.
                abandonAudioFocus();
                break;
            // 获得焦点
            case AudioManager.AUDIOFOCUS_GAIN:
                // Playback resumes only after a transient loss set the flag. Volume is restored on
                // every gain, undoing any duck.
                if (isPausedByFocusLossTransient) {
                    Logger.d(TAG, "AudioFocus#onAudioFocusChange 恢复播放");
                    if (readMediaPlayerCore != null) {
                        readMediaPlayerCore.startPlayer();
                    }
                }
                Logger.d(TAG, "AudioFocus#onAudioFocusChange 恢复音量");
                if (readMediaPlayerCore != null) {
                    readMediaPlayerCore.getMediaPlayer().setVolume(MEDIA_VOLUME_DEFAULT, MEDIA_VOLUME_DEFAULT);
                }
                // Cleared after each gain, so one transient loss leads to at most one resume.
                isPausedByFocusLossTransient = false;
                break;
            default:
                break;
        }
    }

    public boolean requestAudioFocus(){
        // Asks for long-term focus on the music stream. The result is true only for
        // AUDIOFOCUS_REQUEST_GRANTED, and any other result gives false.
        boolean isAudioFocus = (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        Logger.d(TAG, "AudioFocus#requestAudioFocus isAudioFocus:" + isAudioFocus);
        return isAudioFocus;
    }
    public void setReadMediaPlayerCore(ReadMediaPlayerCore readMediaPlayerCore){
        this.readMediaPlayerCore = readMediaPlayerCore;
    }
}
