/*
 * Process-wide IPlayer facade over a single playback core. Commands such as play, pause, seek,
 * speed change and stop go through ReadPlayCommand, while position, duration and state are read
 * straight from ReadMediaSinglePlayerCore. Listeners are added to the shared list in
 * ReadPlayerConfig, so several can be registered at once.
 */
package mobi.selrelin.mediaplayer;

import mobi.selrelin.mediaplayer.base.IPlayer;
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData;
import mobi.selrelin.mediaplayer.player.ReadMediaSinglePlayerCore;
import mobi.selrelin.mediaplayer.service.ReadPlayCommand;

/**
 * 阅读器媒体播放器
 */
public class ReadMediaPlayer implements IPlayer {

    /**
     * Private, so the only instance is the one held by SingletonHolder.
     */
    private ReadMediaPlayer() {
        //empty.
    }

    /**
     * 获取实例
     */
    public static ReadMediaPlayer get() {
        return ReadMediaPlayer.SingletonHolder.instance;
    }
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, on the first get() call; class
         * initialization runs once, so there is one instance.
         */
        private static ReadMediaPlayer instance = new ReadMediaPlayer();
        private SingletonHolder() { }
    }

    @Override
    public void doPlay(ReadMediaPlayData data) {
        ReadPlayCommand.get().doPlay(data);
    }

    @Override
    public long getCurrentPosition() {
        return ReadMediaSinglePlayerCore.get().getCurrentPosition();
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
        return ReadMediaSinglePlayerCore.get().getCurrentState();
    }

    @Override
    public long getDuration() {
        return ReadMediaSinglePlayerCore.get().getDuration();
    }

    /**
     * 播放器内核处于暂停或者准备中时返回true
     */
    public boolean isVideoAvailable() {
        return ReadMediaSinglePlayerCore.get().isPausing() || ReadMediaSinglePlayerCore.get().isPreparing();
    }

    @Override
    public void onSpeedChanging(float speed) {
        ReadPlayCommand.get().onSpeedChanging(speed);
    }

    @Override
    public void pause() {
        ReadPlayCommand.get().pause();
    }

    @Override
    public void playStatusSwitch() {
        ReadPlayCommand.get().playStatusSwitch();
    }

    @Override
    public void seek(long offset) {
        ReadPlayCommand.get().seek(offset);
    }

    @Override
    public void seekProgress(float progress) {
        ReadPlayCommand.get().seekProgress(progress);
    }

    @Override
    public void seekTo(long msec) {
        ReadPlayCommand.get().seekTo(msec);
    }

    @Override
    public void setPlayerDefaultListener(PlayerDefaultListener listener) {
        // Adds rather than replaces: earlier listeners stay registered, and one already in the
        // list isn't added twice.
        ReadPlayerConfig.get().addPlayerDefaultListener(listener);
    }

    @Override
    public void startPlayer() {
        ReadPlayCommand.get().startPlayer();
    }

    @Override
    public void stopPlayback(boolean isRelease) {
        ReadPlayCommand.get().stopPlayback(isRelease);
    }

    /**
     * 停止播放器服务
     */
    public void stopPlayerService() {
        ReadPlayCommand.get().stopPlayerService();
    }

}
