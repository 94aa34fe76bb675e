// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (native libraries, not on
// Maven Central). Playback is handed on to android.media.MediaPlayer; ijk options are recorded,
// and only "start-on-prepared" (ijk default 1: start playing once prepared) is acted on. Like ijk,
// calls made in a state MediaPlayer does not allow are ignored instead of throwing.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final Map<String, Long> mOptions = new HashMap<>();
    private boolean mPrepared;
    private boolean mStarted;
    private float mSpeed = 1f;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    public IjkMediaPlayer() {
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
            Long startOnPrepared = mOptions.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
            if (startOnPrepared == null || startOnPrepared != 0) start();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        });
        mMediaPlayer.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(this);
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            // The sample aspect ratio is always reported as 1:1 in this stub, whereas ijkplayer
            // passes on the stream's own sarNum and sarDen.
            if (mOnVideoSizeChangedListener != null)
                mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mPrepared = false;
            mStarted = false;
            return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) ->
                mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra));
    }

    /** Kept; apart from start-on-prepared they have no MediaPlayer counterpart. */
    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setAudioStreamType(int streamType) {
        mMediaPlayer.setAudioStreamType(streamType);
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mMediaPlayer.setDataSource(path);
    }

    public void prepareAsync() throws IllegalStateException {
        mMediaPlayer.prepareAsync();
    }

    public void start() throws IllegalStateException {
        if (!mPrepared) return;
        mMediaPlayer.start();
        mStarted = true;
        if (mSpeed != 1f) applySpeed();
    }

    public void pause() throws IllegalStateException {
        if (!mStarted) return;
        mStarted = false;
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException ignored) {
        }
    }

    public void stop() throws IllegalStateException {
        if (!mPrepared) return;
        mPrepared = false;
        mStarted = false;
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    public void reset() {
        mPrepared = false;
        mStarted = false;
        mMediaPlayer.reset();
    }

    public void release() {
        mPrepared = false;
        mStarted = false;
        mMediaPlayer.release();
    }

    public void seekTo(long msec) throws IllegalStateException {
        if (!mPrepared) return;
        mMediaPlayer.seekTo((int) msec);
    }

    public boolean isPlaying() {
        try {
            return mPrepared && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void setWakeMode(Context context, int mode) {
        mMediaPlayer.setWakeMode(context, mode);
    }

    /** Applied at once while playing, otherwise on the next start(). */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) applySpeed();
    }

    private void applySpeed() {
        // Before API 23 the speed is kept but never applied, so playback stays at the normal rate;
        // ijkplayer changes the rate in its native player on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
