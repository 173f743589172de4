/*
 * Supplies a ViewPager's pages: getCount is the number of title resources, getItem asks the
 * factory for a fragment, and getPageTitle resolves the title resource through StringResources.
 * The factory must handle positions 0 to titleResIds.length - 1.
 */
package com.symedor.universal.adapter.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.symedor.util.android.util.StringResources;

/**
 * 标签页适配器：每个标题资源一页，页面由FragmentFactory创建
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private final int[] titleResIds;
    private final FragmentFactory factory;

    public TabFragmentAdapter(FragmentManager fm, int[] titleResIds, FragmentFactory factory) {
        super(fm);
        this.titleResIds = titleResIds;
        this.factory = factory;
    }

    /**
     * Called once per position; the pager keeps the fragment afterwards.
     */
    @Override
    public Fragment getItem(int position) {
        return factory.getFragment(position);
    }

    @Override
    public int getCount() {
        return titleResIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position indexes titleResIds directly, so page i takes the i-th title.
        return StringResources.getInstance().getString(titleResIds[position]);
    }
}
