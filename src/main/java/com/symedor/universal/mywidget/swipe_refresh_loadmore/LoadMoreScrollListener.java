package com.symedor.universal.mywidget.swipe_refresh_loadmore;

import android.view.ViewParent;
import android.widget.AbsListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

/**
 * 列表(或网格)滚动停在末尾时，让包含它的SwipeToLoadLayout加载更多
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1
                && !view.canScrollVertically(1)) {
            // 列表是SwipeToLoadLayout的内容(swipe_target)，在其父View中找
            for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof SwipeToLoadLayout) {
                    ((SwipeToLoadLayout) parent).setLoadingMore(true);
                    break;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
