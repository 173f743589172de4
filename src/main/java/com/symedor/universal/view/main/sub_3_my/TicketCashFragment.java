/*
 * Shows the user's usable cash coupons as a paged list with pull-to-refresh and load-more, under a
 * header with their count and total amount. Requests go out through ApiProviderFactory with coupon
 * type 0. The callbacks do not put the data on screen themselves; they post it on EventBus under a
 * MyPageEvent key. onEventMainThread then parses it by key and either fills the header or hands
 * the rows to showTickets. The fields page, refreshing and hasMore are shared by the request
 * methods, the callbacks and showTickets, so refreshing must be set before each request to tell a
 * first page from a following one.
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

public class TicketCashFragment extends ProjectBaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeLayout;
    private UsableTicketAdapter adapter;
    /**
     * Rows asked for per request; a reply of exactly this many rows is taken to mean another page
     * may exist.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * The page number starts at 1. onRefresh() resets it and onLoadMore() moves it forward.
     */
    private int page = 1;
    /**
     * False until a full page arrives, so a load-more before any rows have come only shows the
     * no-more-data message. Only showTickets sets it, and only for non-empty replies.
     */
    private boolean hasMore;
    /**
     * True for a pull-to-refresh request and false for a load-more request. showTickets reads it
     * to decide whether an empty reply means an empty list or the end of the list, and
     * onListRequestFailed reads it to decide whether to give a page number back.
     */
    private boolean refreshing = true;

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(MyPageEvent.USABLE_TICKET_LIST)) {
            // The event value is the raw JSON data of the reply, and the rows sit as a JSON string
            // under resultList, so they are parsed in a second step. If no list can be parsed,
            // showTickets is not called.
            Map<String, Object> map = JsonUtil.parseMap((String) event.getValue());
            List<Map<String, Object>> mapList = JsonUtil.parseMapList(MapUtil.getString(map, "resultList"));
            if (mapList != null) {
                showTickets(mapList);
            }
        } else if (event.getKey().equals(MyPageEvent.USABLE_TICKET_STATISTIC)){
            Map<String, Object> map = JsonUtil.parseMap((String) event.getValue());
            int cashCouponCount = MapUtil.getInt(map, "cashCouponCount");
            // The amount is floored to a whole number before display, e.g. 12.8 gives 12, followed
            // by the yuan unit string.
            int cashCouponAmount = (int) Math.floor(MapUtil.getDouble(map, "cashCouponAmount"));
            mViewHelper.setText(R.id.txt_ticket_num, cashCouponCount + getString(R.string.str_unit_piece));
            mViewHelper.setText(R.id.txt_ticket_amount, cashCouponAmount + getString(R.string.str_unit_yuan));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket_cash;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the overdue-ticket view opens TicketInvalidActivity through onClick.
        mViewHelper.findView(R.id.view_overdue_ticket).setOnClickListener(this);
        swipeLayout = (SwipeToLoadLayout) mViewHelper.findView(R.id.swipeToLoadLayout);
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
        // Only the statistics are requested here. The list request is made in onRefresh() with type 0 and
        // page 1.
        ApiProviderFactory.create().getCashCouponStatistic(null, SharedPrefs.getInstance().getUserId(), 0, statisticCallback);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        refreshing = true;
        ApiProviderFactory.create().getCashCoupons(null, SharedPrefs.getInstance().getUserId(), 0, PAGE_SIZE,page, listCallback);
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
            ApiProviderFactory.create().getCashCoupons(null, SharedPrefs.getInstance().getUserId(), 0, PAGE_SIZE,page, listCallback);
        }
    }

    private void showTickets(List<Map<String, Object>> mapList) {
        // Both indicators are ended first, because the same method serves replies to refresh and
        // to load-more.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        ViewAnimator animator = (ViewAnimator) mViewHelper.findView(R.id.vam_ticket);
        // An empty reply to a refresh switches the animator to child 1, the empty state. An empty
        // reply to load-more leaves the adapter untouched and shows the no-more-data message.
        if (mapList.size() == 0) {
            if (refreshing) {
                animator.setDisplayedChild(1);
            } else {
                ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
                swipeLayout.setLoadingMore(false);
            }
        } else {
            animator.setDisplayedChild(0);
            if (refreshing) adapter.addData(mapList);
            else adapter.setData(mapList, false);
            // A full page, e.g. 10 of 10 rows, allows another load-more; 7 rows means this was the
            // last page.
            hasMore = mapList.size() == PAGE_SIZE;
        }
    }

    private HttpCallback listCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            onListRequestFailed();
        }

        @Override
        public void onResponse(HttpMessage msg) {
            // Code 0 is the only success case, and its data is posted under USABLE_TICKET_LIST.
            // Any other code ends the indicators as a failure does and shows the server's text.
            if (msg.getCode() == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new MyPageEvent(MyPageEvent.USABLE_TICKET_LIST, msg.getData()));
            } else {
                onListRequestFailed();
                ToastUtil.getInstance().showMessage(mContext, msg.getText());
            }
        }
    };

    /**
     * A failed or refused page is given back and both indicators end.
     */
    private void onListRequestFailed() {
        // Only a load-more has moved page forward, so only then is it moved back. For example, a
        // failed request for page 3 leaves page at 2, and the next load-more asks for 3 again. The
        // page > 1 check keeps it from dropping below the first page.
        if (!refreshing && page > 1) page--;
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
    }

    private HttpCallback statisticCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage msg) {
            // A code 0 reply is posted under USABLE_TICKET_STATISTIC for the header; any other
            // code only shows the server's text, and a failed request only prints its stack trace.
            if (msg.getCode() == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new MyPageEvent(MyPageEvent.USABLE_TICKET_STATISTIC, msg.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, msg.getText());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the overdue-ticket view is registered with this listener in onViewCreated.
        switch (v.getId()) {
            case R.id.view_overdue_ticket:
                TicketInvalidActivity.start(mContext);
                break;
        }
    }
}
