/*
 * Drives one player adapter through a state machine held in mCurrState, and reports each change to
 * listeners through the notify methods. doPlay resets the adapter and points it at a proxy-cache
 * URL when a proxy is set. It then prepares the item asynchronously; the prepared callback seeks
 * to seekPos, starts a progress timer and calls startPlayer, which needs audio focus. The
 * adapter's completion, error, info, buffering and seek callbacks land on this object, which
 * updates the state or forwards the event. getMediaPlayer builds a new adapter whenever none
 * exists. init must run before startPlayer, since it creates the context, focus manager and
 * noisy-audio receiver that startPlayer uses.
 */
package mobi.selrelin.mediaplayer.player;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.huawei.hms.framework.common.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import mobi.selrelin.mediaplayer.IState;
import mobi.selrelin.mediaplayer.PlayerDefaultListener;
import mobi.selrelin.mediaplayer.PlayerError;
import mobi.selrelin.mediaplayer.PlayerKits;
import mobi.selrelin.mediaplayer.ReadPlayerConfig;
import mobi.selrelin.mediaplayer.base.BaseReadPlayerAdapter;
import mobi.selrelin.mediaplayer.base.INotifyListener;
import mobi.selrelin.mediaplayer.base.IPlayer;
import mobi.selrelin.mediaplayer.base.IPlayerLifecycle;
import mobi.selrelin.mediaplayer.base.PlayerState;
import mobi.selrelin.mediaplayer.cache.HttpProxyCacheServer;
import mobi.selrelin.mediaplayer.manager.AudioFocusManager;
import mobi.selrelin.mediaplayer.manager.CachePreloadedManager;
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData;
import mobi.selrelin.mediaplayer.player.adapter.IjkPlayerAdapter;
import mobi.selrelin.mediaplayer.receiver.NoisyAudioStreamReceiver;

/**
 * Serves both as the control side (IPlayer) and as the listener for the adapter's callbacks, so
 * events from the adapter come straight back into this object.
 */
public class ReadMediaPlayerCore
        implements INotifyListener, IPlayer, IPlayerLifecycle,
        BaseReadPlayerAdapter.OnCompletionListener,
        BaseReadPlayerAdapter.OnBufferingUpdateListener,
        BaseReadPlayerAdapter.OnErrorListener,
        BaseReadPlayerAdapter.OnSeekCompleteListener,
        BaseReadPlayerAdapter.OnInfoListener {
    public final String TAG = "ReadMediaPlayer$" + ReadMediaPlayerCore.class.getSimpleName();
    public AudioFocusManager audioFocusManager;//音频焦点
    /**
     * Item last passed to doPlay, compared with new requests to skip replays and to resume after
     * an error; equality is whatever ReadMediaPlayData.equals defines.
     */
    public ReadMediaPlayData mPlayData;
    public IntentFilter noisyFilter;
    public NoisyAudioStreamReceiver noisyReceiver;
    public Handler handler;
    public Context mContext;
    /**
     * 准备完成后跳转到的播放位置
     */
    public int seekPos;
    /**
     * Null until initPlayer runs and again after release(); getMediaPlayer recreates it on demand.
     */
    public BaseReadPlayerAdapter mPlayer;//播放器适配器
    public PlayerState mCurrState = new PlayerState();//当前播放器状态
    private PlayerDefaultListener playerDefaultListener;
    private UpdatePlaybackStateCallback mUpdatePlaybackStateCallback;//播放状态更新回调
    /**
     * Refreshed by buffering updates and by the progress timer, reset to 0 in doPlay, and read
     * after an error to resume the same item.
     */
    public long mCurrentPosition;//当前播放时间
    public Timer mUpdateProgressTimer;//更新进度定时器
    /**
     * Period in milliseconds passed to Timer.schedule; it is read only when startProgressTimer
     * runs, so a change applies from the next timer start.
     */
    public long mProgressPeriod = 1000;//更新进度时间间隔  默认1秒钟
    /**
     * Zero after initPlayer, set in onPrepared, and refreshed by buffering updates and by the
     * timer whenever the adapter reports a positive duration.
     */
    public long mDuration;

    /**
     * Forwards to the optional external callback after state changes in doPlay, pause, seek,
     * seekTo and the two start methods.
     */
    private void updatePlaybackState() {
        if (this.mUpdatePlaybackStateCallback != null)
            this.mUpdatePlaybackStateCallback.updatePlaybackState();
    }

    @Override
    public void onBufferingUpdate(BaseReadPlayerAdapter player, int percent) {

        // Only caches position and duration; percent is logged and is not passed on to listeners.
        mCurrentPosition = getMediaPlayer().getCurrentPosition();
        mDuration = getMediaPlayer().getDuration();
        Logger.d(TAG, "player#onBufferingUpdate() mDuration:" + mDuration +" \nmCurrentPosition:"+ mCurrentPosition +" \npercent:"+ percent);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and startProgressTimer
     * builds a new one.
     */
    public void cancelProgressTimer() {
        if (null != mUpdateProgressTimer) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
    }
    /**
     * 检查是否同一首歌曲
     */
    public boolean checkSamePlayData(ReadMediaPlayData playData) {
        // Counts as the same item only while the adapter is really playing, so a paused or stopped
        // copy of the same item gets a full restart in doPlay.
        if (mPlayData == null || mPlayer == null || !getMediaPlayer().isPlaying())
            return false;
        return mPlayData.equals(playData);
    }

    @Override
    public void doPlay(ReadMediaPlayData playData) {
        // Null data or an empty URL is only logged. State and the current item stay
        // unchanged. A player released by stopPlayback(true) or release() is built again here.
        if (getMediaPlayer() == null || playData == null || TextUtils.isEmpty(playData.getUrL())) {
            Logger.d(TAG, "player#doPlay()  error playData:" + playData + " mMediaPlayer=" + mPlayer);
            return;
        }
        // A repeat request for the item already playing is dropped, leaving position and state
        // untouched.
        if (checkSamePlayData(playData)) {
            Logger.d(TAG,"player#doPlay()  SamePlayData do play again");
            return;
        }
        // The start offset comes from the item; for example getStartTime() of 30000 makes
        // onPrepared call seekTo(30000).
        seekPos = playData.getStartTime();
        if (null != mCurrState && mCurrState.getStateType() != IState.IDLE) {
            // After an error (2) the same item resumes where it had got to, if it got anywhere.
            if (null != mCurrState && mCurrState.getStateType() == IState.ERROR && mCurrentPosition > 0 && playData.equals(mPlayData))
                seekPos = (int) mCurrentPosition;
            // Only a playing adapter is stopped here; reset below is called whatever the state
            // was.
            if (getMediaPlayer().isPlaying()) {
                getMediaPlayer().stop();
            }
        }
        // Cleared only after the error-resume check above has read it.
        this.mCurrentPosition = 0L;
        mPlayData = playData;
        try {
            getMediaPlayer().reset();
            // Cancels any cache preload running for this item's id before the player opens it.
            CachePreloadedManager.get().cancelById(mPlayData.getId());
            mCurrState.setState(IState.IDLE);
            mCurrState.setState(IState.INITING);
            Logger.d(TAG, "player#setDataSource() originUrl =" + mPlayData.getUrL());
            // With a proxy configured, the adapter reads through the local cache proxy rather than
            // the raw URL.
            String url = getCachedProxyUrl(playData);
            getMediaPlayer().setDataSource(url);
            Logger.d(TAG, "player#setDataSource() url =" + url);
            mCurrState.setState(IState.INITED);
            updatePlaybackState();
            // The listener reads the seekPos field when it fires, so a later doPlay before
            // preparation ends changes the offset used.
            getMediaPlayer().setOnPreparedListener(new BaseReadPlayerAdapter.OnPreparedListener() {
                @Override
                public void onPrepared(BaseReadPlayerAdapter mp) {
                    Logger.d(TAG, "player#onPrepared() ok->");
                    // State 7 must be set before startPlayer, whose guard accepts only
                    // states 7 and 3.
                    mCurrState.setState(IState.PREPARED);
                    // Seeking before start makes playback begin at the item offset or at the
                    // error-resume point.
                    getMediaPlayer().seekTo(seekPos);
                    mDuration = getMediaPlayer().getDuration();
                    notifyOnMovieStart();
                    // The timer starts even if startPlayer then declines for lack of focus;
                    // scheduleUpdateProgress reports only while PLAYING, so nothing is sent until
                    // then.
                    startProgressTimer();
                    startPlayer();
                }
            });
            getMediaPlayer().prepareAsync();
            Logger.d(TAG, "player#prepareAsync()");
        } catch (IOException e) {
            Logger.e(TAG, "player#doPlay()" + e.getMessage());
        }
    }

    /**
     * Returns the raw URL when there is no proxy or the URL is empty; otherwise the proxy URL for
     * the cache key from PlayerKits.buildRequestCacheUrl.
     */
    public String getCachedProxyUrl(ReadMediaPlayData playData) {
        HttpProxyCacheServer proxy = ReadPlayerConfig.get().getProxy();
        String url = playData.getUrL();
        if (null != proxy && !TextUtils.isEmpty(url)) {
            url = proxy.getProxyUrl(PlayerKits.buildRequestCacheUrl(playData));
            Logger.d(TAG, "player#getCachedUrl() url" + url);

        }
        return url;
    }

    @Override
    public long getCurrentPosition() {
        // Outside PLAYING and PAUSED it returns 0 without asking the adapter.
        if (isPlaying() || isPausing()) {
            return getMediaPlayer().getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public IState getCurrentState() {
        return mCurrState;
    }

    @Override
    public long getDuration() {
        // Returns 0 before preparation and after errors; otherwise the cached mDuration, not a
        // fresh adapter query.
        if (mPlayer == null || mCurrState.getStateType() == IState.INITED || mCurrState.getStateType() == IState.ERROR) {
            return 0L;
        }
        return mDuration;
    }

    /**
     * Lazily builds the adapter, so a caller after release() gets a new one with the state reset
     * to IDLE.
     */
    public BaseReadPlayerAdapter getMediaPlayer() {
        if (null == mPlayer) {
            initPlayer();
        }
        return mPlayer;
    }

    /**
     * 获取播放速度
     *
     * @return float
     */
    public float getPlaybackSpeed() {
        // Reports normal speed 1 when no adapter exists.
        if (null == mPlayer) return 1f;
        return mPlayer.getPlaybackSpeed();
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
        // The application context is kept, and startPlayer and pause register and unregister the
        // noisy receiver on it.
        this.mContext = context.getApplicationContext();
        initPlayer();

        audioFocusManager = new AudioFocusManager(context);
        audioFocusManager.setReadMediaPlayerCore(this);

        // The filter covers becoming-noisy, wired headset plug and Bluetooth headset connection
        // changes; the receiver reports through the three callbacks below.
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        //耳机是否插入
        noisyFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        //蓝牙耳机连接状态
        noisyFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        noisyReceiver = new NoisyAudioStreamReceiver(new NoisyAudioStreamReceiver.OnNoisyAudioListener() {
            @Override
            public void onBecomingNoisy() {
                // The start calls below succeed only from PREPARED or PAUSED, so a headset event
                // in any other state does nothing.
                pause();
            }

            @Override
            public void onHeadsetInserted() {
                startPlayer();
            }

            @Override
            public void onBluetoothHeadsetConnected() {
                startPlayer();
            }
        });
    }

    public void initPlayer() {
        // Each call builds a fresh IjkPlayerAdapter and registers this core for its callbacks; the
        // prepared listener is set per item in doPlay.
        mPlayer = new IjkPlayerAdapter();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        // Duration and start offset are reset along with the state, so those values never carry
        // over from a previous adapter.
        mCurrState.setState(IState.IDLE);
        mDuration = 0;
        seekPos = 0;
    }

    public boolean isIdle() {
        return mCurrState.getStateType() == IState.IDLE;
    }

    /**
     * True, when an adapter exists, for any state except ERROR, IDLE, INITED and INITING.
     */
    public boolean isInPlaybackState() {
        return (mPlayer != null &&
                mCurrState.getStateType() != IState.ERROR &&
                mCurrState.getStateType()
                        != IState.IDLE &&
                mCurrState.getStateType() != IState.INITED &&
                mCurrState.getStateType() != IState.INITING);
    }

    public boolean isPausing() {
        return mCurrState.getStateType() == IState.PAUSED;
    }

    public boolean isPlaying() {
        return mCurrState.getStateType() == IState.PLAYING;
    }

    /**
     * Combines the local state with the adapter's own playing flag.
     */
    public boolean isPlayerPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return mCurrState.getStateType() == IState.PREPARED;
    }

    public boolean isPreparing() {
        return mCurrState.getStateType() == IState.PREPARED;
    }

    @Override
    public void notifyBufferingUpdate(boolean isBuffering) {
        if (null != playerDefaultListener)
            playerDefaultListener.onBufferingUpdate(isBuffering);
    }

    @Override
    public void notifyOnCompletion() {
        if (null != playerDefaultListener)
            playerDefaultListener.onCompletion();
    }

    @Override
    public void notifyOnError(PlayerError playerError) {
        if (null != playerDefaultListener)
            playerDefaultListener.onError(playerError);

    }

    @Override
    public void notifyOnMovieStart() {
        if (null != playerDefaultListener)
            playerDefaultListener.onMovieStart();

    }

    @Override
    public void notifyOnPaused() {
        if (null != playerDefaultListener)
            playerDefaultListener.onPaused();

    }

    @Override
    public void notifyOnPlaying() {
        if (null != playerDefaultListener)
            playerDefaultListener.onPlaying();

    }

    @Override
    public void notifyOnSeekBegin() {
        if (null != playerDefaultListener)
            playerDefaultListener.onSeekBegin();

    }

    @Override
    public void notifyOnSeekComplete() {
        if (null != playerDefaultListener)
            playerDefaultListener.onSeekComplete();

    }

    @Override
    public void notifyOnStopped() {
        if (null != playerDefaultListener)
            playerDefaultListener.onStopped();

    }

    @Override
    public void notifyProgressChanged(long position, float progress) {
        // Position and percent progress go to the listener as two separate calls.
        if (null != playerDefaultListener) {
            playerDefaultListener.onProgressChanged(position);
            playerDefaultListener.onConvertProgress(progress);
        }

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResumed(boolean isCurrentMedia) {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onCompletion(BaseReadPlayerAdapter mp) {
        // The timer is cancelled first, so it stops even when the completion is then dropped.
        cancelProgressTimer();
        // With no duration recorded the completion is not reported and the state stays as it was.
        if (mDuration == 0) return;
        mp.getCurrentPosition();
        mp.getDuration();
        mCurrState.setState(IState.COMPLETED);
        notifyOnCompletion();
    }

    @Override
    public boolean onError(BaseReadPlayerAdapter mp, int errorType, String errMsg) {
        // Setting ERROR lets a later doPlay of the same item resume from mCurrentPosition.
        mCurrState.setState(IState.ERROR);
        PlayerError playerError = new PlayerError();
        playerError.errorCode = errorType;
        playerError.desc = "  Player onError() : " + errMsg;
        notifyOnError(playerError);
        Logger.e(TAG, "player#onError() what is:" + errorType + "extra is:" + errMsg + "  errMsg:" + errMsg);
        return true;
    }

    /**
     * 对 Info 信息做出回应
     *
     * @param mp    播放器
     * @param what  info的值，701 表示开始缓冲，702 表示缓冲结束
     * @param extra 附加值
     */
    @Override
    public boolean onInfo(BaseReadPlayerAdapter mp, int what, int extra) {
        // Only buffering start and end are forwarded; other info codes are ignored, and false is
        // returned in every case.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            notifyBufferingUpdate(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            notifyBufferingUpdate(false);

        }
        return false;
    }

    @Override
    public void onSeekComplete(BaseReadPlayerAdapter mp) {
        notifyOnSeekComplete();
    }

    @Override
    public void onSpeedChanging(float speed) {
        try {
            if (null == mPlayer)
                return;
            // Changing speed while paused also switches the state to PLAYING and notifies
            // listeners before the speed is set; adapter exceptions are logged and swallowed.
            if (this.mCurrState.getStateType() == IState.PAUSED) {
                this.mCurrState.setState(IState.PLAYING);
                notifyOnPlaying();
            }
            getMediaPlayer().setSpeed(speed);

        } catch (Exception e) {
            Logger.e("ReadMediaPlayer", "play#onSpeedChanging error:" + e.getMessage());
        }
    }

    @Override
    public void pause() {
        if (null == mPlayer)
            return;
        // Only PLAYING can be paused; other states log and return without notifying.
        if (!isPlaying()) {
            Logger.i(TAG, "player#pause() error 当前未在播放状态 ");
            return;
        }
        Logger.i(TAG, "player#pause()");
        getMediaPlayer().pause();
        mCurrState.setState(IState.PAUSED);
        updatePlaybackState();
        // The start methods register this receiver; unregistering one that is not registered
        // throws, which the catch only logs.
        try {
            //解除注册监听
            mContext.unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            Logger.i(TAG, "player#pause() noisyReceiver:" + e.getMessage());
        }
        notifyOnPaused();
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public void playStatusSwitch() {
        // PREPARED stops without releasing, PLAYING pauses, PAUSED resumes, and other states do
        // nothing.
        if (isPreparing()) {
            stopPlayback(false);
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            startPlayer();
        }
    }

    /**
     * Releases the adapter but leaves mCurrState unchanged; the next getMediaPlayer call builds a
     * new adapter.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            Logger.d(TAG, "player#release()");
            mPlayer = null;
        }
    }

    public void removeOnPlayEventListener(PlayerDefaultListener playerDefaultListener) {
        this.playerDefaultListener = null;

    }

    /**
     * Runs on the Timer's background thread every mProgressPeriod ms. Example: position 45000 and
     * duration 180000 give 45000 * 100 / 180000 = 25.0.
     */
    public void scheduleUpdateProgress() {
        if (null != mPlayer && mCurrState.getStateType() == IState.PLAYING) {
            mCurrentPosition = getMediaPlayer().getCurrentPosition();
            // A non-positive adapter duration keeps the last known mDuration.
            if (getMediaPlayer().getDuration() > 0) {
                mDuration = getMediaPlayer().getDuration();
            }

            float progress = mCurrentPosition * 100.00f / mDuration;
            Logger.v("ReadMediaPlayer", "scheduleUpdateProgress:progress:" + progress + "\n mCurrentPosition: " + mCurrentPosition);

            notifyProgressChanged(mCurrentPosition, progress);
        }
    }

    @Override
    public void seek(long msec) {
        if (mPlayer == null) {
            return;
        }
        if (isPlaying() || isPausing() || isPrepared()) {
            // Relative seek: msec is added to the current position, e.g. +10000 at 5000 targets
            // 15000, and -8000 at 5000 is clamped to 0.
            int nextSeekPos = (int) (getMediaPlayer().getCurrentPosition() + msec);
            seekTo(nextSeekPos <= 0 ? 0 : nextSeekPos);
            updatePlaybackState();
            Logger.d(TAG, "player#seek->" + msec);
        }
    }

    @Override
    public void seekProgress(final float progress) {
        if (mPlayer == null) {
            return;
        }
        // Here progress is a fraction of the duration, e.g. 0.5 of 200000 seeks to 100000, unlike
        // the 0 to 100 percent sent in progress updates.
        seekTo((long) (getMediaPlayer().getDuration() * progress));
    }

    @Override
    public void seekTo(long msec) {
        if (mPlayer == null) {
            return;
        }
        if (!(isPlaying() || isPausing())) {
            Logger.i(TAG, "player#seekTo() 播放器未再播放或暂停状态");
            return;
        }
        // Listeners hear the seek begin before the adapter seeks; onSeekComplete reports the end.
        notifyOnSeekBegin();
        getMediaPlayer().seekTo((int) msec);
        Logger.d(TAG, "player#seekTo->" + msec);
        // The adapter is started after every seek, so seeking while paused resumes playback; this
        // path neither requests audio focus nor registers the noisy receiver.
        getMediaPlayer().start();
        mCurrState.setState(IState.PLAYING);
        updatePlaybackState();
        notifyOnPlaying();
    }

    @Override
    public void setPlayerDefaultListener(PlayerDefaultListener defaultReadMediaPlayerListener) {
        this.playerDefaultListener = defaultReadMediaPlayerListener;

    }

    public void setUpdatePlaybackStateCallback(UpdatePlaybackStateCallback callback) {
        this.mUpdatePlaybackStateCallback = callback;
    }

    public void setWakeMode() {
    }

    @Override
    public void startLoad() {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public void startPlayer() {
        if (null == mPlayer)
            return;
        // Starts only from PREPARED or PAUSED, and only once audio focus is granted.
        if (!isPreparing() && !isPausing()) {
            Logger.i(TAG, "player#startPlayer() error 当前未在准备状态或暂停状态");
            return;
        }
        //请求音频焦点，失败则不播放
        if (!audioFocusManager.requestAudioFocus()) {
            Logger.i(TAG, "player#startPlayer() error 当前没有音频焦点");
            return;
        }
        getMediaPlayer().start();
        mCurrState.setState(IState.PLAYING);
        Logger.d(TAG, "player#startPlayer()");
        updatePlaybackState();
        //注册监听
        mContext.registerReceiver(noisyReceiver, noisyFilter);
        notifyOnPlaying();
    }

    /**
     * Replaces any running timer; the first update runs at once (delay 0), then every
     * mProgressPeriod ms.
     */
    public void startProgressTimer() {
        this.cancelProgressTimer();
        mUpdateProgressTimer = new Timer();
        mUpdateProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scheduleUpdateProgress();
            }
        }, 0, mProgressPeriod);
    }

    /**
     * 切换为播放状态，但不调用播放器的 start()
     */
    public void startWithoutPlayer() {
        if (null == mPlayer)
            return;
        // Same guard and side effects as startPlayer, except that no audio focus is requested.
        if (!isPreparing() && !isPausing()) {
            Logger.i(TAG, "player#startPlayer() error 当前未在准备状态或暂停状态");
            return;
        }
        mCurrState.setState(IState.PLAYING);
        Logger.d(TAG, "player#startPlayer()");
        updatePlaybackState();
        //注册监听
        mContext.registerReceiver(noisyReceiver, noisyFilter);
        notifyOnPlaying();
    }

    @Override
    public void stopLoad() {
    }

    @Override
    public void stopPlayback(boolean releaseMedia) {
        Logger.i(TAG, "stopPlayback() is Release:" + releaseMedia);
        // An idle player is left alone unless a release is requested.
        if (isIdle() && !releaseMedia) {
            Logger.i(TAG, "player#stopPlayback() error 播放器闲置状态无需停止");
            return;
        }

        // stop and reset go through getMediaPlayer, so with no adapter a new one is built first;
        // listeners hear STOPED before the state returns to IDLE.
        getMediaPlayer().stop();
        Logger.i(TAG, "player#stopPlayback() getMediaPlayer().stop()");
        getMediaPlayer().reset();
        mCurrState.setState(IState.STOPED);
        notifyOnStopped();

        cancelProgressTimer();
        mCurrState.setState(IState.IDLE);

        // With releaseMedia the adapter is released after the reset, and the next getMediaPlayer
        // call builds a fresh one.
        if (releaseMedia)
            release();
    }

    /**
     * Fired after state changes and carries no data, so the new state must be read from the core.
     */
    public interface UpdatePlaybackStateCallback {
        void updatePlaybackState();
    }
}
