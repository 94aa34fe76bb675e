package alrarix.statelayout;

import mobi.selrelin.alrarix.R;

/**
 * 页面状态框架，空状态视图
 */
public class EmptyStateLayout extends g.j.a.c.a {
    @Override
    public int j() {
        return R.layout.layout_empty;
    }
}
