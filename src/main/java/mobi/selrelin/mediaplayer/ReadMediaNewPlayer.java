/*
 * Per-instance IPlayer that owns its own ReadMediaPlayerCore and forwards every control and query
 * call to it unchanged, except startLoad and stopLoad, which do nothing. Construction initializes
 * the core with the given context, then registers the player with ReadPlayerCachedManager. Each
 * new instance holds playback state separate from other instances.
 */
package mobi.selrelin.mediaplayer;

import android.content.Context;

import mobi.selrelin.mediaplayer.base.IPlayer;
import mobi.selrelin.mediaplayer.manager.ReadPlayerCachedManager;
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData;
import mobi.selrelin.mediaplayer.player.ReadMediaPlayerCore;

/**
 * 阅读器媒体播放器
 */
public class ReadMediaNewPlayer implements IPlayer {

    /**
     * One core per player, created in the constructor and never replaced, so no two instances
     * share a core.
     */
    private final ReadMediaPlayerCore mReadMediaPlayerCore;

    public ReadMediaNewPlayer(Context context) {
        mReadMediaPlayerCore = new ReadMediaPlayerCore();
        // The core is initialized before this player is handed to the cached manager, so it is
        // ready by the time it is registered.
        mReadMediaPlayerCore.init(context);
        ReadPlayerCachedManager.INSTANCE.putPlayer(this);
    }

    @Override
    public void doPlay(ReadMediaPlayData data) {
        mReadMediaPlayerCore.doPlay(data);
    }

    @Override
    public long getCurrentPosition() {
        return mReadMediaPlayerCore.getCurrentPosition();
    }

    @Override
    public void startLoad() {
        //ignore
    }

    @Override
    public void stopLoad() {
        //ignore
    }

    @Override
    public IState getCurrentState() {
        return mReadMediaPlayerCore.getCurrentState();
    }

    @Override
    public long getDuration() {
        return mReadMediaPlayerCore.getDuration();
    }

    @Override
    public void onSpeedChanging(float speed) {
        mReadMediaPlayerCore.onSpeedChanging(speed);
    }

    @Override
    public void pause() {
        mReadMediaPlayerCore.pause();
    }

    @Override
    public void playStatusSwitch() {
        mReadMediaPlayerCore.playStatusSwitch();
    }

    @Override
    public void seek(long offset) {
        mReadMediaPlayerCore.seek(offset);
    }

    @Override
    public void seekProgress(float progress) {
        mReadMediaPlayerCore.seekProgress(progress);
    }

    @Override
    public void seekTo(long msec) {
        mReadMediaPlayerCore.seekTo(msec);
    }

    @Override
    public void setPlayerDefaultListener(PlayerDefaultListener listener) {
        // The listener goes straight to this player's own core, not to the shared list in
        // ReadPlayerConfig.
        mReadMediaPlayerCore.setPlayerDefaultListener(listener);
    }

    @Override
    public void startPlayer() {
        mReadMediaPlayerCore.startPlayer();
    }

    @Override
    public void stopPlayback(boolean isRelease) {
        mReadMediaPlayerCore.stopPlayback(isRelease);
    }

}
