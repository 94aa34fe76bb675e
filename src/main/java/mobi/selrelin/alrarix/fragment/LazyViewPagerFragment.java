/*
 * Turns off the eager load after view creation and loads only when the page becomes visible to the
 * user. Leaving the page calls cancelRequest(), which does nothing unless a subclass overrides it.
 */
package mobi.selrelin.alrarix.fragment;

import app.ui.listener.RetryListener;

/**
 * Page of a ViewPager: a page that the user turns to is loaded, a page turned away from cancels
 * its request. onRetry loads again.
 */
public abstract class LazyViewPagerFragment extends BaseLoadingFragment implements RetryListener {

    @Override
    protected boolean loadOnViewCreated() {
        return false;
    }

    /** Stops the request in flight, if any. */
    public void cancelRequest() {
    }

    public boolean isFragmentVisible() {
        return isAdded() && getUserVisibleHint() && !isHidden();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read before super stores the new hint, so only a real change between shown and hidden
        // loads or cancels, and a repeated hint does nothing.
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null || wasVisible == isVisibleToUser) {
            return;
        }
        if (isVisibleToUser) {
            loadData();
        } else {
            cancelRequest();
        }
    }

    @Override
    public void onRetry() {
        showLoading();
        loadData();
    }
}
