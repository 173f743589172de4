/*
 * Shows gifUpFlag on every page except the last; with four pages, positions 0 to 2 show it and
 * position 3 hides it as GONE, taking no space.
 */
package com.ralmelor.symedor.view;

import android.view.View;

import com.symedor.universal.mywidget.verticalpager.VerticalPager;

/**
 * 引导页翻页：上滑提示只在最后一页之前显示
 */
class WelcomePageChangeListener implements VerticalPager.OnPageChangeListener {

    private final WelcomeActivity activity;

    WelcomePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.gifUpFlag.setVisibility(position < activity.pageViews.size() - 1 ? View.VISIBLE : View.GONE);
    }
}
