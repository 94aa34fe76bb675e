/*
 * Abstract base for player back ends: subclasses implement the playback operations and call the
 * notifyOn* methods as their engine reports events, and each call is forwarded to the one listener
 * registered for that event type through the matching setter. A listener slot holds at most one
 * listener, so a new setter call replaces the old one, and a null slot makes the notify call do
 * nothing. Playback speed is kept in a field shared with subclasses, which reset() returns to 1.
 */
package mobi.selrelin.mediaplayer.base;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;

import java.io.IOException;

public abstract class BaseReadPlayerAdapter {
    
	/**
	 * Appends "$" and the simple class name to the shared prefix, giving
	 * "ReadMediaPlayer$BaseReadPlayerAdapter".
	 */
	public static final String TAG = ReadPlayConstant.TAG + "$" + BaseReadPlayerAdapter.class.getSimpleName();
	
	/**
	 * Speed multiplier where 1 is normal speed; reset() restores that value.
	 */
	public float mPlaybackSpeed = 1;
	
	public float getPlaybackSpeed() {
		return mPlaybackSpeed;
	}
	
	public void notifyOnBufferingUpdate(int percent){
		if (mOnBufferingUpdateListener != null)
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
	}
	
	public void notifyOnCompletion(){
		if (mOnCompleteListener != null)
			mOnCompleteListener.onCompletion(this);
	}

	/**
	 * Only what and errInfo reach the listener, and extra is dropped. Returns the listener's
	 * answer, or false when none is set, so the caller can tell whether the error was handled.
	 */
	public boolean notifyOnError(int what,int extra,String errInfo){
		if (mOnErrorListener != null)
			return mOnErrorListener.onError(this, what, errInfo);
		return false;
	}

	/**
	 * Returns the listener's answer, or false when no listener is registered.
	 */
	public boolean notifyOnInfo(int what,int extra){
		if (mOnInfoListener != null)
			return mOnInfoListener.onInfo(this, what, extra);
		return false;
	}

	public void notifyOnPrepared(){
		if (mOnPreparedListener != null)
			mOnPreparedListener.onPrepared(this);
	}

	public void notifyOnSeekComplete(){
		if (mOnSeekCompleteListener != null)
			mOnSeekCompleteListener.onSeekComplete(this);
	}

	/**
	 * The five values are passed on unchanged.
	 */
	public void notifyOnVideoSizeChanged(int width,int height,int sarNum,float sarDen, float aspectRatio) {
		if (mOnVideoSizeChangedListener != null)
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen, aspectRatio);
	}

	public abstract void setDataSource(String path) throws IOException;
	public abstract void setLooping(boolean isLooping);
	public abstract boolean isLooping();
	public abstract void prepareAsync();
	public abstract void start();
	public abstract void pause();
	public abstract void stop();
	public abstract boolean isPlaying();
	public abstract void release();
	public abstract void seekTo(long msec);
	public abstract long getCurrentPosition();
	public abstract long getDuration();
	public abstract void setWakeMode(Context context, int mode);
	public abstract void setVolume(float leftVolume, float rightVolume);

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(BaseReadPlayerAdapter iMediaPlayer, int percent);
	}
	public interface OnCompletionListener {
		void onCompletion(BaseReadPlayerAdapter iMediaPlayer);
	}

	public interface OnErrorListener {
		boolean onError(BaseReadPlayerAdapter iMediaPlayer, int what, String errInfo);
	}

	public interface OnInfoListener {
		boolean onInfo(BaseReadPlayerAdapter iMediaPlayer, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(BaseReadPlayerAdapter iMediaPlayer);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(BaseReadPlayerAdapter iMediaPlayer);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(BaseReadPlayerAdapter iMediaPlayer, int width, int height, int sarNum, float sarDen ,float aspectRatio);
	}

	/**
	 * One slot per event type, written only by the setters below and read by the notifyOn*
	 * methods.
	 */
	public OnBufferingUpdateListener mOnBufferingUpdateListener;
	public OnCompletionListener mOnCompleteListener;
	public OnErrorListener mOnErrorListener;
	public OnInfoListener mOnInfoListener;
	public OnPreparedListener mOnPreparedListener;
	public OnSeekCompleteListener mOnSeekCompleteListener;
	public OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	public abstract String playerName();

	
	/**
	 * Only the speed is reset here, so an override that skips super leaves the old speed in place.
	 */
	public void reset() {
		setPlaybackSpeed(1);
	}
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompleteListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setPlaybackSpeed(float playbackSpeed) {
		this.mPlaybackSpeed = playbackSpeed;
	}
	
	/**
	 * Only logs the requested value and leaves mPlaybackSpeed untouched, so getPlaybackSpeed
	 * changes only through setPlaybackSpeed or a subclass override.
	 */
	public void setSpeed(float speed) {
		Logger.d(TAG, "player#onSpeedChanging->" + speed);
	}
	
}
