/*
 * Pager adapter whose pages are the given fragments in list order; the page count is the list
 * size, and getItem returns the same instance each time it is asked.
 */
package com.talvedex.ring.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页的四个标签页
 */
public class HomeAdapter extends FragmentPagerAdapter {
    private List<Fragment> fms;

    public HomeAdapter(FragmentManager fm, List<Fragment> fms) {
        super(fm);
        this.fms = fms;
    }

    @Override
    public Fragment getItem(int position) {
        return fms.get(position);
    }

    @Override
    public int getCount() {
        return fms.size();
    }
}
