/*
 * Receiver that hands every received intent to one pluggable listener. The stored action is kept
 * only for callers to read; onReceive never checks it.
 */
package mobi.selrelin.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseBroadcastReceiver extends BroadcastReceiver {

    private String action;
    private OnReceiveListener listener;

    public String getAction() {
        return action;
    }

    public void setListener(OnReceiveListener listener) {
        this.listener = listener;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, each broadcast is dropped.
        if (listener != null) {
            listener.onReceive(context, intent);
        }

    }

    public interface OnReceiveListener {
        void onReceive(Context context, Intent intent);
    }
}
