package com.symedor.util.android.view.pull_to_refresh;

/**
 * 下拉刷新监听：松开已拉出的头部时回调
 */
public interface OnHeaderRefreshListener {
    /**
     * 头部进入刷新状态，刷新完成后调用 {@link PullToRefreshView#onHeaderRefreshComplete()}
     *
     * @param view 触发刷新的PullToRefreshView
     */
    void onHeaderRefresh(PullToRefreshView view);
}
