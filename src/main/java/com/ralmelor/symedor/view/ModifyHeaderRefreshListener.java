/*
 * Resets the fragment's shared pageIndex to 1 before requesting, so a later footer load continues
 * from page 2; the response goes to the fragment's dataCallback.
 */
package com.ralmelor.symedor.view;

import com.ralmelor.symedor.model.api.ProjectService;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;

/**
 * 转让列表下拉刷新：从第1页重新请求
 */
class ModifyHeaderRefreshListener implements OnHeaderRefreshListener {

    private final HomeInveModifyFragment fragment;

    ModifyHeaderRefreshListener(HomeInveModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        fragment.pageIndex = 1;
        ProjectService.loadModifyList(HomeInveModifyFragment.PAGE_SIZE, fragment.pageIndex, fragment.dataCallback);
    }
}
