/*
 * Base adapter that lets a tab indicator get both the page fragment and the tab view for each
 * position. FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold
 * that page's fragment. getItem forwards straight to getFragment, so getFragment is expected to
 * build the fragment when asked.
 */
package com.symedor.universal.mywidget.indicator.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager adapter for a tab indicator: each position has a page fragment and a tab view.
 * Subclasses give the count, the fragment of a page and the view of its tab.
 */
public abstract class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The tab view of a position, reusing convertView when it is not null.
     */
    public abstract View getTabView(int position, View convertView, ViewGroup parent);

    /**
     * The page fragment of a position.
     */
    public abstract Fragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
