/*
 * LoadSir loading state showing R.layout.layout_loading; onReloadEvent returns true, consuming
 * taps so that no reload starts while loading.
 */
package alrarix.statelayout;

import android.content.Context;
import android.view.View;

import mobi.selrelin.alrarix.R;

/**
 * 页面状态框架，正在加载状态视图
 */
public class LoadingStateLayout extends com.kingja.loadsir.callback.Callback {
    @Override
    public int onCreateView() {
        return R.layout.layout_loading;
    }

    @Override
    public boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
