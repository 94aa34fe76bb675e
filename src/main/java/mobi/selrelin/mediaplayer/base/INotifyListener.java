/*
 * Callbacks a player fires to report its life: movie start, playing, paused, seek begin and end,
 * errors, progress, buffering on or off, completion and stop.
 */
package mobi.selrelin.mediaplayer.base;

import mobi.selrelin.mediaplayer.PlayerError;

public interface INotifyListener {
    void notifyOnMovieStart();

    void notifyOnPlaying();

    void notifyOnPaused();

    void notifyOnSeekComplete();

    void notifyOnError(PlayerError error);

    void notifyProgressChanged(long position, float progress);

    void notifyBufferingUpdate(boolean isBuffering);

    void notifyOnCompletion();

    void notifyOnSeekBegin();

    void notifyOnStopped();
}
