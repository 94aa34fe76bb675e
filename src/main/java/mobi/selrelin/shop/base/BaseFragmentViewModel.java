/*
 * Maps FragmentDelegate callbacks onto two hooks. onViewCreated hands the created view to
 * initView, and the id of a selected menu item goes to onClickEvent, so one switch on ids can
 * handle both.
 */
package mobi.selrelin.shop.base;

import android.view.View;

import app.shop.ui.FragmentDelegate;

/**
 * FragmentDelegate whose view wiring is initView(contentView) and whose clicks go to onClickEvent().
 */
public abstract class BaseFragmentViewModel<T extends BaseFragment> extends FragmentDelegate<T> {

    public BaseFragmentViewModel(T fragment) {
        super(fragment);
    }

    public abstract void initView(View contentView);

    public abstract void onClickEvent(int viewId);

    @Override
    public void onViewCreated(View view) {
        // Each call wires the view it is given, so a recreated view is wired again.
        initView(view);
    }

    @Override
    public void onMenuSelected(int itemId) {
        onClickEvent(itemId);
    }
}
