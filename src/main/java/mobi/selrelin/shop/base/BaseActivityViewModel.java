/*
 * Turns the generic ActivityDelegate callbacks into two hooks. Every onResume re-runs initView,
 * and the id of each selected menu item is passed to onClickEvent, so one switch on ids can handle
 * menus and view clicks together.
 */
package mobi.selrelin.shop.base;

import app.shop.ui.ActivityDelegate;

/**
 * ActivityDelegate whose screen wiring is initView() and whose view clicks go to onClickEvent().
 */
public abstract class BaseActivityViewModel<T extends BaseActivity> extends ActivityDelegate<T> {

    public BaseActivityViewModel(T activity) {
        super(activity);
    }

    /** The screen, as the field activity. */
    public T getMActivity() {
        return activity;
    }

    public abstract void initView();

    public abstract void onClickEvent(int viewId);

    /** Wires the screen's views. */
    @Override
    public void onResume() {
        // This runs on every resume, not once, so initView must tolerate repeated calls, for
        // example by not adding listeners or rows twice.
        initView();
    }

    @Override
    public void onMenuSelected(int itemId) {
        onClickEvent(itemId);
    }
}
