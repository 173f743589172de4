/*
 * Shares paging state with HomeInveModifyFragment: it reads hasMore, advances pageIndex and hands
 * the request's result to the fragment's dataCallback. When there is more data it does not
 * complete the footer here. Otherwise it completes the footer itself and shows the no-more-data
 * toast.
 */
package com.ralmelor.symedor.view;

import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.api.ProjectService;
import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;

/**
 * 转让列表上拉加载：还有数据时请求下一页，否则收起尾部并提示没有更多数据
 */
class ModifyFooterRefreshListener implements OnFooterRefreshListener {

    private final HomeInveModifyFragment fragment;

    ModifyFooterRefreshListener(HomeInveModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (fragment.hasMore) {
            // pageIndex is advanced before the request, so from page 2 the request asks for page
            // 3.
            fragment.pageIndex++;
            ProjectService.loadModifyList(HomeInveModifyFragment.PAGE_SIZE, fragment.pageIndex, fragment.dataCallback);
        } else {
            view.onFooterRefreshComplete();
            AppUtils.showToast(view.getResources().getString(R.string.info_no_more_data), view.getContext(), true);
        }
    }
}
