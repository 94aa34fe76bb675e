/*
 * LoadSir state whose view is inflated from R.layout.layout_error; nothing else is overridden.
 */
package alrarix.statelayout;

import mobi.selrelin.alrarix.R;

/**
 * 页面状态框架，错误状态视图
 */
public class ErrorStateLayout extends com.kingja.loadsir.callback.Callback {
    @Override
    public int onCreateView() {
        return R.layout.layout_error;
    }
}
