/*
 * Callback contract for player state, seeking, buffering, progress, conversion progress and
 * errors. Implementations must supply all eleven methods, since none has a default.
 */
package mobi.selrelin.mediaplayer;

/**
 * Player event callbacks, fired by ReadMediaPlayerCore (single listener) and
 * ReadMediaSinglePlayerCore (every listener in ReadPlayerConfig).
 */
public interface PlayerDefaultListener {
    void onMovieStart();

    void onPlaying();

    void onPaused();

    void onStopped();

    void onCompletion();

    void onSeekBegin();

    void onSeekComplete();

    void onError(PlayerError playerError);

    void onBufferingUpdate(boolean isBuffering);

    void onProgressChanged(long position);

    void onConvertProgress(float progress);
}
