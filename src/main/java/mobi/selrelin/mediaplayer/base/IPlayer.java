/*
 * Adds loading start and stop, state, duration and position queries, a default listener and a
 * play-status switch to the controls of IBase.
 */
package mobi.selrelin.mediaplayer.base;

import mobi.selrelin.mediaplayer.IState;
import mobi.selrelin.mediaplayer.PlayerDefaultListener;

public interface IPlayer extends IBase {
    void startLoad();

    void stopLoad();

    IState getCurrentState();

    void setPlayerDefaultListener(PlayerDefaultListener listener);

    long getDuration();

    long getCurrentPosition();

    void playStatusSwitch();
}
