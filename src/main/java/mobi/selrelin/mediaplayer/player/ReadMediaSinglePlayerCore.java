/*
 * Single shared core that sends every event to the listener list held by ReadPlayerConfig instead
 * of to one listener. setPlayerDefaultListener adds to that list and removeOnPlayEventListener
 * removes the given listener, so several observers can follow the one player. The instance comes
 * from a holder class's static field, built when get() first touches it.
 */
package mobi.selrelin.mediaplayer.player;

import android.annotation.SuppressLint;

import mobi.selrelin.mediaplayer.PlayerDefaultListener;
import mobi.selrelin.mediaplayer.PlayerError;
import mobi.selrelin.mediaplayer.ReadPlayerConfig;

public class ReadMediaSinglePlayerCore extends ReadMediaPlayerCore {


    private ReadMediaSinglePlayerCore() {
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, which the JVM
     * performs once and thread-safely.
     */
    public static ReadMediaSinglePlayerCore get() {
        return SingletonHolder.instance;
    }

    @Override
    public void notifyBufferingUpdate(boolean isBuffering) {
        // Each event reads the list from ReadPlayerConfig afresh, so listeners added later receive
        // later events, and an empty list makes the event a no-op.
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onBufferingUpdate(isBuffering);
        }
    }

    @Override
    public void notifyOnCompletion() {
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onCompletion();
        }
    }

    @Override
    public void notifyOnError(PlayerError playerError) {
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onError(playerError);
        }

    }

    @Override
    public void notifyOnMovieStart() {
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onMovieStart();
        }

    }

    @Override
    public void notifyOnPaused() {
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onPaused();
        }

    }

    @Override
    public void notifyOnPlaying() {
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onPlaying();
        }

    }

    @Override
    public void notifyOnSeekBegin() {
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onSeekBegin();
        }

    }

    @Override
    public void notifyOnSeekComplete() {
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onSeekComplete();
        }

    }

    @Override
    public void notifyOnStopped() {
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onStopped();
        }

    }

    @Override
    public void notifyProgressChanged(long position, float progress) {
        // Each listener receives the position first, then the percent progress.
        for (PlayerDefaultListener listener : ReadPlayerConfig.get().getListeners()
        ) {
            listener.onProgressChanged(position);
            listener.onConvertProgress(progress);
        }

    }

    @Override
    public void removeOnPlayEventListener(PlayerDefaultListener playerDefaultListener) {
        // Removes only the given listener, leaving others registered.
        ReadPlayerConfig.get().removeOnPlayEventListener(playerDefaultListener);
    }

    @Override
    public void setPlayerDefaultListener(PlayerDefaultListener playerDefaultListener) {
        // Adds to the shared list rather than replacing, unlike the base class, which holds a
        // single listener.
        ReadPlayerConfig.get().addPlayerDefaultListener(playerDefaultListener);
    }


    public static class SingletonHolder {
        /**
         * Silences the lint warning for a static field that holds an object with a context; init
         * stores only the application context.
         */
        @SuppressLint("StaticFieldLeak")
        private static ReadMediaSinglePlayerCore instance = new ReadMediaSinglePlayerCore();

        private SingletonHolder() {

        }
    }
}
