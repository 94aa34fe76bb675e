/*
 * Wraps an IjkMediaPlayer behind the BaseReadPlayerAdapter contract so callers drive it like any
 * other engine. The constructor creates one native player, sets player, format and codec options,
 * selects the music audio stream and wires every ijk callback. Each callback forwards to a notify
 * method of the base class, so listeners registered there get the same events whichever engine is
 * in use. Control calls pass straight to the player, except that setSpeed scales speeds above 1
 * and reset clears base state first. All options are set in the constructor, before any
 * setDataSource or prepareAsync call can run.
 */
package mobi.selrelin.mediaplayer.player.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import java.io.IOException;

import mobi.selrelin.mediaplayer.base.BaseReadPlayerAdapter;
import mobi.selrelin.mediaplayer.error.IjkPlayerErrors;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerAdapter extends BaseReadPlayerAdapter {

    /**
     * The one engine instance, created in the constructor and never replaced; reset reuses it and
     * release ends it.
     */
    private IjkMediaPlayer mPlayer;
    /**
     * Assigned only after setDataSource returns without throwing, so it holds the last path the
     * player accepted.
     */
    public String mUrl;

    public IjkPlayerAdapter() {
        mPlayer = new IjkMediaPlayer();
        // Player options: MediaCodec decoding on, OpenSL ES off, RV32 overlay, frame dropping
        // allowed, and start-on-prepared 0 so playback waits for an explicit start() after
        // onPrepared.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        // Format options shorten opening: the timeout is in microseconds, so 10000000 is 10
        // seconds, and probesize 10240 bytes with analyzemaxduration 100 keep stream probing
        // short.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);

        // Enables SoundTouch processing for the speed changes made through setSpeed.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //ijkPlayer监听
        initPlayerListeners();
    }

	/**
	 * Called from the constructor; field initializers run before the constructor body, so every
	 * listener field below is already non-null here.
	 */
	private void initPlayerListeners() {
		mPlayer.setOnPreparedListener(ijkOnPreparedListener);
		mPlayer.setOnVideoSizeChangedListener(ijkOnVideoSizeChangedListener);
		mPlayer.setOnErrorListener(ijkOnErrorListener);
		mPlayer.setOnCompletionListener(ijkOnCompletionListener);
		mPlayer.setOnBufferingUpdateListener(ijkOnBufferingUpdateListener);
		mPlayer.setOnSeekCompleteListener(ijkOnSeekCompleteListener);
		mPlayer.setOnInfoListener(ijkOnInfoListener);
	}

    private IMediaPlayer.OnPreparedListener ijkOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            notifyOnPrepared();

        }
    };

    private IMediaPlayer.OnInfoListener ijkOnInfoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // The boolean from the base class goes back to ijk as the handled flag for this info
            // event.
            return notifyOnInfo(what, extra);
		}
	};

    private IMediaPlayer.OnVideoSizeChangedListener ijkOnVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height,int sarNum, int sarDen) {
            // ijk reports the sample aspect ratio as sarNum/sarDen; both pass through unchanged,
            // with a constant 0 as the last argument.
            notifyOnVideoSizeChanged(width, height,sarNum,sarDen,0);
        }
    };

    private IMediaPlayer.OnErrorListener ijkOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        	// The message is looked up by extra, not by what; a null or empty result falls back to
        	// a fixed "unknown error" text, so listeners always get a non-empty message.
        	String msg = IjkPlayerErrors.getInstance().getErrorMsg(extra);
            if (TextUtils.isEmpty(msg))msg = "未知错误";

            return notifyOnError(what, extra,msg);
        }
    };

    private IMediaPlayer.OnSeekCompleteListener ijkOnSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            notifyOnSeekComplete();
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener ijkOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            notifyOnBufferingUpdate(percent);
        }
    };

    private IMediaPlayer.OnCompletionListener ijkOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            notifyOnCompletion();
        }
    };

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        mPlayer.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void reset() {
        // Base state is cleared before the engine is reset.
        super.reset();
        mPlayer.reset();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mPlayer.seekTo(msec);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayer.setDataSource(path);
        mUrl = path;
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setSpeed(float speed) {
        // The requested speed is stored, not the applied one, so the base class sees the caller's
        // value.
        this.mPlaybackSpeed = speed;

        float realSpeed = speed;
		// Speeds above 1 are halved in their excess: 2.0 becomes 1 + 1/2 = 1.5, and 1.5 becomes
		// 1.25; 1.0 or lower, such as 0.75, is applied unchanged.
		if (speed > 1) {
			realSpeed = 1 + (speed - 1) / 2;
		}
		Logger.i("ReadMediaPlayer", "setSpeed--->set speed:" + speed + " real speed:" + realSpeed);
        mPlayer.setSpeed(realSpeed);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    @Override
    public void start() throws IllegalStateException {
        mPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mPlayer.stop();
    }

    @Override
    public String playerName() {
        // Fixed name reported for this engine.
        return "ijkPlayer";
    }
}
