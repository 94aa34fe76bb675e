// Stands in for the jcenter-only LoadSir library (com.kingja.loadsir.core.LoadSir): register() wraps
// a view in a frame that can switch between the view and state layouts.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

public class LoadSir {
    private static final LoadSir DEFAULT = new LoadSir();

    public static LoadSir getDefault() {
        return DEFAULT;
    }

    /**
     * Takes only a View, whereas LoadSir's register also accepts an Activity.
     */
    public LoadService<?> register(View target, Callback.OnReloadListener onReloadListener) {
        return new LoadService<Object>(target, onReloadListener);
    }
}
