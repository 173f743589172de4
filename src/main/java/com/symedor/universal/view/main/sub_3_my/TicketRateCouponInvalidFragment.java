/*
 * Shows one paged history list of interest coupons, used or expired depending on the tab index
 * given to newInstance. onCreate turns that argument into the request's list type and a per-tab
 * EventBus key. onRefresh and onLoadMore request pages, dataCallback reposts successful bodies
 * under that key, and onEventMainThread updates the count before handing the parsed list to
 * showTickets. pageNumber, isRefresh and hasMore are shared across these steps: the request side
 * sets them, and showTickets and stopLoading read them to choose how to show data or to roll back
 * a failed page.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.InterestTicketAdapter;
import com.symedor.universal.mywidget.swipe_refresh_loadmore.LoadMoreScrollListener;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 失效利息券列表页面
 */
public class TicketRateCouponInvalidFragment extends ProjectBaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Bundle key for the zero-based tab index passed to newInstance.
     */
    private static final String ARG_INDEX = "key_index";

    private SwipeToLoadLayout swipeLayout;

    private InterestTicketAdapter ticketAdapter;

    /**
     * Page last requested. onLoadMore bumps it before sending, and stopLoading steps it back after
     * a failed load-more.
     */
    private int pageNumber = 1;

    /**
     * True only after a full page of PAGE_SIZE items. It starts false, so a load-more before any
     * response just shows the no-more-data toast.
     */
    private boolean hasMore;

    /**
     * Tells showTickets and stopLoading whether the outstanding request was a first-page refresh
     * or a load-more.
     */
    private boolean isRefresh = true;

    public static final int PAGE_SIZE = 10;

    private int tabIndex;

    /**
     * The tab number is appended in onCreate, so each tab's fragment handles only its own
     * responses, although both post on the same bus. For example, tab 0 ends in 1 and tab 1 ends
     * in 2.
     */
    private String busTag = getClass().getSimpleName() + "bus_invalid_ticket";

    public static TicketRateCouponInvalidFragment newInstance(int tabIndex) {
        TicketRateCouponInvalidFragment fragment = new TicketRateCouponInvalidFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        // The count text is set even when resultList fails to parse; only a null list skips
        // showTickets.
        if (keyValue.getKey().equals(busTag)) {
            Map<String, Object> tickets = JsonUtil.parseMap((String) keyValue.getValue());
            String resultList = MapUtil.getString(tickets, "resultList");
            String count = MapUtil.getString(tickets, "count");
            mViewHelper.setText(R.id.txt_ticket_num, count + getString(R.string.str_unit_piece));
            mViewHelper.findView(R.id.txt_total_limit).setVisibility(View.GONE);
            List<Map<String, Object>> listMap = JsonUtil.parseMapList(resultList);
            if (listMap != null) {
                showTickets(listMap);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket_invalid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt(ARG_INDEX) + 1; //1,2，1为已使用利息券列表，2为已失效利息券列表
        // onCreate runs before onViewCreated, so the key is final before any request can go out.
        busTag += tabIndex;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeLayout = (SwipeToLoadLayout) mViewHelper.findView(R.id.swipeToLoadLayout);
        // Requests are sent only from onRefresh and onLoadMore, so the first page depends on the
        // layout calling onRefresh once refreshing starts. onActivityCreated sets it again.
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        ticketAdapter = new InterestTicketAdapter(getActivity(), R.layout.item_ticket_rate);
        ListView listView = (ListView) mViewHelper.findView(R.id.swipe_target);
        listView.setAdapter(ticketAdapter);
        listView.setOnScrollListener(new LoadMoreScrollListener());
        listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tween_enter)); //让listview出现的的时候有个淡入的效果
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() { //加载第一页
        pageNumber = 1;
        isRefresh = true;
        ApiProviderFactory.create().getRateCouponPageList(null, SharedPrefs.getInstance().getToken(), tabIndex, PAGE_SIZE, pageNumber, dataCallback);
    }

    @Override
    public void onLoadMore() {
        if (!hasMore) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
            swipeLayout.setLoadingMore(false);
        } else {
            isRefresh = false;
            // Pre-increment: a failure at page 2 is rolled back to 1 by stopLoading, so the next
            // pull requests page 2 again.
            ApiProviderFactory.create().getRateCouponPageList(null, SharedPrefs.getInstance().getToken(), tabIndex, PAGE_SIZE, ++pageNumber, dataCallback);
        }
    }

    /**
     * Network errors and non-zero codes both end in stopLoading; only a success goes through
     * EventBus to onEventMainThread.
     */
    private HttpCallback dataCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            stopLoading();
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            if (0 == httpMessage.getCode()) { //成功
                EventBus.getDefault().post(new MyPageEvent(busTag, httpMessage.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
                stopLoading();
            }
        }
    };

    /**
     * After a failed refresh, pageNumber is already 1 and is left alone.
     */
    private void stopLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        if (!isRefresh) {
            pageNumber--;
        }
    }

    private void showTickets(List<Map<String, Object>> tickets) {
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        ViewAnimator viewAnimator = (ViewAnimator) mViewHelper.findView(R.id.vam_ticket_invalid);
        // An empty first page shows the empty view, and any empty page ends paging.
        if (tickets.size() == 0) {
            if (isRefresh) {
                viewAnimator.setDisplayedChild(1);
            }
            hasMore = false;
        } else {
            viewAnimator.setDisplayedChild(0);
            if (isRefresh) {
                ticketAdapter.addData(tickets);
            } else {
                ticketAdapter.addData(tickets, false);
            }
            // Example: 10 items means another page may exist; 7 means this was the last page, so
            // the next pull only shows the toast.
            hasMore = tickets.size() == PAGE_SIZE;
        }
    }
}
