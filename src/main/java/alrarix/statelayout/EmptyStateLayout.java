/*
 * LoadSir state whose view is inflated from R.layout.layout_empty; nothing else is overridden.
 */
package alrarix.statelayout;

import mobi.selrelin.alrarix.R;

/**
 * 页面状态框架，空状态视图
 */
public class EmptyStateLayout extends com.kingja.loadsir.callback.Callback {
    @Override
    public int onCreateView() {
        return R.layout.layout_empty;
    }
}
