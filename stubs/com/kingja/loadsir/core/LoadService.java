// Stands in for the jcenter-only LoadSir library's handle (com.kingja.loadsir.core.LoadService):
// the target view is moved into a FrameLayout (the load layout) that takes its place in the
// parent; showCallback shows a state's layout instead of the view, showSuccess the view again.
package com.kingja.loadsir.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadService<T> {
    private final FrameLayout loadLayout;
    private final View content;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, View> stateViews = new HashMap<>();

    LoadService(View target, Callback.OnReloadListener onReloadListener) {
        this.content = target;
        this.onReloadListener = onReloadListener;
        // A plain FrameLayout, where LoadSir uses its own LoadLayout.
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            if (params != null) {
                parent.addView(loadLayout, index, params);
            } else {
                parent.addView(loadLayout, index);
            }
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    public void showSuccess() {
        for (View v : stateViews.values()) {
            v.setVisibility(View.GONE);
        }
        content.setVisibility(View.VISIBLE);
    }

    public void showCallback(Class<? extends Callback> callback) {
        View shown = stateViews.get(callback);
        if (shown == null) {
            Callback state;
            try {
                // Any Callback class is built on its first show, whereas LoadSir only shows
                // callbacks added to its builder and throws IllegalArgumentException for others.
                state = callback.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Callback needs a no-argument constructor: " + callback, e);
            }
            shown = LayoutInflater.from(loadLayout.getContext()).inflate(state.getLayoutId(), loadLayout, false);
            shown.setOnClickListener(v -> {
                if (!state.consumesReload(v.getContext(), v) && onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
            stateViews.put(callback, shown);
            loadLayout.addView(shown);
        }
        for (View v : stateViews.values()) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
        content.setVisibility(View.GONE);
    }
}
