// Stands in for the jcenter-only LoadSir library's page state (com.kingja.loadsir.callback.Callback):
// a state is a layout (onCreateView) shown over the registered view; a tap on it goes to
// onReloadEvent first and, unless that returns true, to the OnReloadListener.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {
    /** Layout id of this state. */
    protected abstract int onCreateView();

    /** Return true to consume a tap on this state, so the OnReloadListener is not called. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /**
     * Not in LoadSir; it lets LoadService, which is in another package, read the protected layout
     * id.
     */
    public int getLayoutId() {
        return onCreateView();
    }

    public boolean consumesReload(Context context, View view) {
        return onReloadEvent(context, view);
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
