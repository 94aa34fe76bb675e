/*
 * Pager adapter that serves the given fragment list by index, so the list order is both page order
 * and tab order; it keeps the caller's list rather than a copy, and getItem returns the same
 * instances each time.
 */
package mobi.selrelin.alrarix.recommend.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    // 存储Fragment实例的列表
    private List<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size(); // 返回Tab页的总数
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position); // 获取指定位置的Fragment
    }
}
