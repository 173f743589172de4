/*
 * Shows one tab of used or expired cash coupons as a paged list with refresh and load-more, plus
 * the count and amount for that tab. The tab index comes from the arguments set in newInstance. It
 * becomes both the coupon type sent with every request and a suffix on both event keys. Replies
 * are posted on EventBus under those keys and read back in onEventMainThread, which handles empty
 * lists itself and passes non-empty ones to showTickets. The page, refreshing and hasMore fields
 * tie each reply to the request that caused it, in the same way as in TicketCashFragment.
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
import com.symedor.universal.adapter.UsableTicketAdapter;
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

import java.util.List;
import java.util.Map;

/**
 * 已使用或已过期的卡券
 */
public class TicketInvalidFragment extends ProjectBaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Argument key for the pager index; it is read once, in onCreate.
     */
    private static final String ARG_INDEX = "key_index";
    private SwipeToLoadLayout swipeLayout;
    private UsableTicketAdapter adapter;
    /**
     * Coupon type sent to the server, one more than the pager index: index 0 gives 1 and index 1
     * gives 2.
     */
    private int tabIndex;
    /**
     * Each event key starts as the class name plus a fixed suffix and gets the tab index appended
     * in onCreate. This way each tab instance reacts only to its own replies while both tabs are
     * alive in the pager.
     */
    private String ticketEventKey;
    private String statisticEventKey;
    public static final int PAGE_SIZE = 10;
    private int page = 1;
    private boolean hasMore;
    private boolean refreshing = true;

    public TicketInvalidFragment() {
        super();
        // The keys are built here without the index because the arguments are not yet set when the
        // constructor runs; newInstance sets them afterward.
        this.ticketEventKey = this.getClass().getSimpleName() + "bus_invalid_ticket";
        this.statisticEventKey = this.getClass().getSimpleName() + "bus_invalid_statistic";
    }

    /**
     * This is the only way shown to set ARG_INDEX. A fragment built with the plain constructor has
     * no arguments, and onCreate would fail when it reads them.
     */
    public static TicketInvalidFragment newInstance(int index) {
        TicketInvalidFragment fragment = new TicketInvalidFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(ticketEventKey)) {
            Map<String, Object> map = JsonUtil.parseMap((String) event.getValue());
            List<Map<String, Object>> mapList = JsonUtil.parseMapList(MapUtil.getString(map, "resultList"));
            // Empty or unparseable lists are handled here rather than in showTickets, and both
            // indicators end first. A load-more then shows the no-more-data message, while a
            // refresh switches to the empty view, child 1. hasMore and the adapter are left as
            // they were.
            if (mapList == null || mapList.size() == 0) {
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
                if (!refreshing) {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
                } else {
                    ViewAnimator animator = (ViewAnimator) mViewHelper.findView(R.id.vam_ticket_invalid);
                    animator.setDisplayedChild(1);
                }
            } else {
                showTickets(mapList);
            }
        } else if (event.getKey().equals(statisticEventKey)) {
            Map<String, Object> map = JsonUtil.parseMap((String) event.getValue());
            int cashCouponCount = MapUtil.getInt(map, "cashCouponCount");
            // The amount is floored before display, e.g. 3.5 becomes 3.
            int cashCouponAmount = (int) Math.floor(MapUtil.getDouble(map, "cashCouponAmount"));
            mViewHelper.setText(R.id.txt_ticket_num, cashCouponCount + getString(R.string.str_unit_piece));
            mViewHelper.setText(R.id.txt_ticket_amount, cashCouponAmount + getString(R.string.str_unit_yuan));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket_invalid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: pager index 1 gives tabIndex 2, so both keys end in 2 and requests ask for type
        // 2.
        tabIndex = getArguments().getInt(ARG_INDEX) + 1;
        // 每个页签使用各自的事件键
        this.ticketEventKey += tabIndex;
        this.statisticEventKey += tabIndex;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout = (SwipeToLoadLayout) mViewHelper.findView(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        adapter = new UsableTicketAdapter(getActivity(), R.layout.item_ticket_cash);
        ListView listView = (ListView) mViewHelper.findView(R.id.swipe_target);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreScrollListener());

        listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tween_enter));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeLayout.setRefreshing(true);
        // Only this tab's statistics are requested here. The list request is made in onRefresh() with the
        // same tabIndex.
        ApiProviderFactory.create().getCashCouponStatistic(null, SharedPrefs.getInstance().getUserId(), tabIndex, statisticCallback);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        refreshing = true;
        ApiProviderFactory.create().getCashCoupons(null, SharedPrefs.getInstance().getUserId(), tabIndex, PAGE_SIZE,page, ticketListCallback);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        if (!hasMore) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
            swipeLayout.setLoadingMore(false);
        } else {
            refreshing = false;
            // The page number moves forward before the request is sent and is moved back if
            // the request fails.
            page++;
            ApiProviderFactory.create().getCashCoupons(null, SharedPrefs.getInstance().getUserId(), tabIndex, PAGE_SIZE,page, ticketListCallback);
        }
    }

    /**
     * 显示加载的卡券
     */
    private void showTickets(List<Map<String, Object>> mapList) {
        // Ends both indicators before the rows are shown, since the reply may come from either a
        // refresh or a load-more.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        ViewAnimator animator = (ViewAnimator) mViewHelper.findView(R.id.vam_ticket_invalid);
        if (mapList.size() == 0) {
            animator.setDisplayedChild(1);
        } else {
            animator.setDisplayedChild(0);
            if (refreshing) adapter.addData(mapList);
            else adapter.setData(mapList, false);
            // A reply of exactly PAGE_SIZE rows, e.g. 10, allows another load-more; fewer rows end
            // it.
            hasMore = mapList.size() == PAGE_SIZE;
        }
    }

    /**
     * 卡券列表的回调
     */
    private HttpCallback ticketListCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            // Gives back the page that a failed load-more moved forward, e.g. 3 back to 2, but
            // never below 1. After a failed refresh, page is already 1.
            if (!refreshing && page > 1) page--;
            swipeLayout.setLoadingMore(false);
            swipeLayout.setRefreshing(false);
        }

        @Override
        public void onResponse(HttpMessage msg) {
            // Code 0 posts the data under this tab's own key, so only this instance's
            // onEventMainThread matches it. Any other code shows the server's text.
            if (msg.getCode() == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new MyPageEvent(ticketEventKey, msg.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, msg.getText());
            }
        }
    };

    /**
     * 卡券统计的回调
     */
    private HttpCallback statisticCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            // A failed statistics request only prints the stack trace and leaves the header as it
            // was.
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage msg) {
            if (msg.getCode() == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new MyPageEvent(statisticEventKey, msg.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, msg.getText());
            }
        }
    };
}
