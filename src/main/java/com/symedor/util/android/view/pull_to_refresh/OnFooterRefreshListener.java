package com.symedor.util.android.view.pull_to_refresh;

/**
 * 上拉加载更多监听：在列表底部松开已拉出的尾部时回调
 */
public interface OnFooterRefreshListener {
    /**
     * 尾部进入加载状态，加载完成后调用 {@link PullToRefreshView#onFooterRefreshComplete()}
     *
     * @param view 触发加载的PullToRefreshView
     */
    void onFooterRefresh(PullToRefreshView view);
}
