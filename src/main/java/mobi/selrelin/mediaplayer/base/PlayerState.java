/*
 * Mutable holder of a single int state for IState; it starts at IDLE until setState replaces it.
 */
package mobi.selrelin.mediaplayer.base;

import mobi.selrelin.mediaplayer.IState;

public class PlayerState implements IState {
    private int mState = IDLE;

    public PlayerState() {
    }

    public int getStateType() {
        return this.mState;
    }

    public void setState(int state) {
        this.mState = state;
    }
}
