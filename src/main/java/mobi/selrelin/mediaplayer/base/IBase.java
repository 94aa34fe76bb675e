/*
 * Playback control contract: start playing from ReadMediaPlayData, seek by milliseconds, position
 * or progress, pause, stop with optional release, and change speed.
 */
package mobi.selrelin.mediaplayer.base;

import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData;

public interface IBase {
    void doPlay(ReadMediaPlayData readMediaPlayData);

    void seekTo(long msec);

    void seek(long position);

    void seekProgress(float progress);

    void pause();

    void stopPlayback(boolean isRelease);

    void onSpeedChanging(float speed);
    
    void startPlayer();
}
