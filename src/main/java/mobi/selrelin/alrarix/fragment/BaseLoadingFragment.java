/*
 * Wraps each page in a FrameLayout and lays a white status layer over it. The layer shows a
 * spinner while loading, a text for error or empty, and hides for content. One field holds the
 * state and only setState changes it; the many show and hide methods all lead there. The layer is
 * built in onViewCreated and dropped in onDestroyView. In the error state a tap on the layer
 * starts loadData again.
 */
package mobi.selrelin.alrarix.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kingja.loadsir.core.LoadService;

/**
 * QmBaseFragment with page states: loading, content, error (tap to retry) and empty. The states are
 * shown by a status layer laid over the page; a page that builds its own view with LoadSir hands
 * its LoadService over (loadService / attachStatusLayout) and the layer goes into LoadSir's layout.
 */
public abstract class BaseLoadingFragment extends QmBaseFragment {
    /**
     * Page states kept in the state field; only STATE_CONTENT hides the layer.
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;

    /** Status layout of a page wrapped by LoadSir, or null. */
    @SuppressWarnings("rawtypes")
    public LoadService loadService;

    private View statusLayer;
    private ProgressBar statusProgress;
    private TextView statusText;
    private int state = STATE_CONTENT;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The page layout is inflated into the FrameLayout so the layer added later can cover it.
        root.addView(inflater.inflate(getInflaterId(), root, false));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ViewGroup host = null;
        // LoadSir's layout is used when a service was attached before this point. A subclass view
        // that is not a FrameLayout gets no layer, and state changes are then only recorded.
        if (loadService != null && loadService.getLoadLayout() != null) {
            host = loadService.getLoadLayout();
        } else if (view instanceof FrameLayout) {
            host = (FrameLayout) view;
        }
        if (host != null) {
            statusLayer = buildStatusLayer(host);
            host.addView(statusLayer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The layer is in place before super.onViewCreated, so state calls made from it already
        // find the layer.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statusLayer = null;
        statusProgress = null;
        statusText = null;
        // The service belongs to the destroyed view, so a new view needs attachStatusLayout again.
        // The state restarts as content to match the new hidden layer.
        loadService = null;
        state = STATE_CONTENT;
    }

    private View buildStatusLayer(ViewGroup host) {
        LinearLayout layer = new LinearLayout(host.getContext());
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setGravity(Gravity.CENTER);
        layer.setBackgroundColor(Color.WHITE);
        // A clickable layer takes the taps, so the page underneath cannot be used while a state is
        // shown.
        layer.setClickable(true);
        statusProgress = new ProgressBar(host.getContext());
        layer.addView(statusProgress);
        statusText = new TextView(host.getContext());
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(Color.GRAY);
        layer.addView(statusText);
        layer.setOnClickListener(v -> {
            if (state == STATE_ERROR) {
                showLoading();
                loadData();
            }
        });
        layer.setVisibility(View.GONE);
        return layer;
    }

    private void setState(int newState) {
        state = newState;
        if (statusLayer == null) {
            return;
        }
        if (newState == STATE_CONTENT) {
            statusLayer.setVisibility(View.GONE);
            return;
        }
        statusLayer.setVisibility(View.VISIBLE);
        // bringToFront keeps the layer above any views added to the host after it.
        statusLayer.bringToFront();
        // Loading shows only the spinner; error and empty show only their text.
        statusProgress.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
        statusText.setVisibility(newState == STATE_LOADING ? View.GONE : View.VISIBLE);
        statusText.setText(newState == STATE_ERROR ? "加载失败，点击重试" : "暂无数据");
    }

    /** Lets LoadSir's layout (registered on part of the page) carry the page states. */
    @SuppressWarnings("rawtypes")
    public void attachStatusLayout(LoadService service) {
        // This must run before onViewCreated for the layer to be placed in LoadSir's layout.
        // Called later, it only makes showContent call showSuccess.
        loadService = service;
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    /** Ends a loading state; other states stay. */
    public void hideLoading() {
        // For example, after showError, hideLoading leaves the error layer up.
        if (state == STATE_LOADING) {
            showContent();
        }
    }

    public void hideLoadingView() {
        hideLoading();
    }

    public void showContent() {
        setState(STATE_CONTENT);
        if (loadService != null) {
            // LoadSir's layout also switches to its success view, so its own state views go away.
            loadService.showSuccess();
        }
    }

    public void showContentView() {
        showContent();
    }

    public void showSuccess() {
        showContent();
    }

    public void showError() {
        setState(STATE_ERROR);
    }

    public void showErrorView() {
        showError();
    }

    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void onDataLoaded() {
        showSuccess();
    }

    public void onLoadFailed() {
        showError();
    }

    /** Drops views a subclass keeps by id. */
    public void clearCachedViews() {
    }
}
