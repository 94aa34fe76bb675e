package alrarix.statelayout;

import android.content.Context;
import android.view.View;

import mobi.selrelin.alrarix.R;

/**
 * 页面状态框架，正在加载状态视图
 */
public class LoadingStateLayout extends g.j.a.c.a {
    @Override
    public int j() {
        return R.layout.layout_loading;
    }

    @Override
    public boolean l(Context context, View view) {
        return true;
    }
}
