/*
 * Implements the same BaseReadPlayerAdapter contract on top of the platform
 * android.media.MediaPlayer. The constructor creates the player, selects the music stream and
 * registers one listener per event; each listener forwards to the matching notify method of the
 * base class, and error code -38 is swallowed first. Control calls pass straight through, with
 * seekTo narrowing the position to int and setSpeed applied only from API 23 on.
 */
package mobi.selrelin.mediaplayer.player.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

import mobi.selrelin.mediaplayer.base.BaseReadPlayerAdapter;
import mobi.selrelin.mediaplayer.error.MediaPlayerErrors;

public class MediaPlayerAdapter extends BaseReadPlayerAdapter{

    /**
     * Created once in the constructor; reset reuses it and release ends it.
     */
    public MediaPlayer mMediaPlayer;

    public MediaPlayerAdapter() {
        mMediaPlayer = new MediaPlayer();

        // Set in the constructor, so it is in place before any data source is given.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //mediaPlayer 监听
        mMediaPlayer.setOnCompletionListener(mediaOnCompletionListener);
        mMediaPlayer.setOnBufferingUpdateListener(mediaOnBufferingUpdateListener);
        mMediaPlayer.setOnSeekCompleteListener(mediaOnSeekCompleteListener);
        mMediaPlayer.setOnErrorListener(mediaOnErrorListener);
        mMediaPlayer.setOnInfoListener(mediaOnInfoListener);
        mMediaPlayer.setOnPreparedListener(mediaOnPreparedListener);
    }

    /**
     * Each listener field below is final and assigned by its initializer before the constructor
     * body registers it.
     */
    private final MediaPlayer.OnCompletionListener mediaOnCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyOnCompletion();
                }
            };

    private final MediaPlayer.OnBufferingUpdateListener mediaOnBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    notifyOnBufferingUpdate(percent);
                }
            };

    private final MediaPlayer.OnSeekCompleteListener mediaOnSeekCompleteListener =
            new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    notifyOnSeekComplete();
                }
            };

    private final MediaPlayer.OnErrorListener mediaOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // -38: operation called in an invalid player state, ignored (handled here, so the
            // platform does not go on to report completion)
            if(what == -38){
                return true;
            }
            // Unlike the ijk adapter there is no empty-message fallback; the lookup result for
            // extra is passed on as it is.
            String errorMsg = MediaPlayerErrors.getInstance().getErrorMsg(extra);
            return notifyOnError(what, extra,errorMsg);
        }
    };

    private final MediaPlayer.OnInfoListener mediaOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The returned boolean tells MediaPlayer whether the info event was handled.
            return notifyOnInfo(what,extra);
        }
    };

    private final MediaPlayer.OnPreparedListener mediaOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            notifyOnPrepared();
        }
    };

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void pause(){
        mMediaPlayer.pause();
    }

    @Override
    public void prepareAsync(){
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public void reset() {
        super.reset();
        // Base state is cleared before the platform player returns to its idle state.
        mMediaPlayer.reset();
    }

    @Override
    public void seekTo(long msec){
        // MediaPlayer takes int milliseconds, so the cast keeps positions valid only up to
        // Integer.MAX_VALUE, about 24.8 days.
        mMediaPlayer.seekTo((int)msec);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
    }

    @Override
    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }


    @Override
    public void setSpeed(float speed) {
        // The base class gets the speed first; below API 23 that super call is the only effect.
        super.setSpeed(speed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The current params are read and only the speed is changed, so other values such as
            // pitch keep their settings; unlike the ijk adapter the speed is applied unscaled, so
            // 2.0 plays at 2.0.
            PlaybackParams params = mMediaPlayer.getPlaybackParams();
            params.setSpeed(speed);
            mPlaybackSpeed = speed;
            mMediaPlayer.setPlaybackParams(params);
        }

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume,rightVolume);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mMediaPlayer.setWakeMode(context,mode);
    }

    @Override
    public void start(){
        mMediaPlayer.start();
    }

    @Override
    public void stop(){
        mMediaPlayer.stop();
    }

    @Override
    public String playerName() {
        // Fixed name reported for this engine.
        return "MediaPlayer";
    }

}
