/*
 * Shows the current interest coupons as a paged list with a count header, and opens the
 * used/expired screen from view_overdue_ticket. Pages are requested in onRefresh and onLoadMore
 * with type 0, reposted by dataCallback as EVENT_RATE_TICKETS_LOADED, and rendered through
 * onEventMainThread and showTickets. pageNumber, isRefresh and hasMore carry the paging state
 * between those calls, and stopLoading undoes a failed load-more's page bump.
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
 * 利息券界面
 */
public class TicketRateFragment extends ProjectBaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeLayout;

    private InterestTicketAdapter ticketAdapter;

    /**
     * Page last requested, starting at 1. It is reset by onRefresh and bumped before each
     * load-more request.
     */
    private int pageNumber = 1;

    /**
     * Set only by showTickets; false until a full first page arrives, so an early load-more just
     * shows a toast.
     */
    private boolean hasMore;

    /**
     * Picks the addData form in showTickets and whether stopLoading rolls the page back.
     */
    private boolean isRefresh = true;

    public static final int PAGE_SIZE = 10;

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(MyPageEvent.EVENT_RATE_TICKETS_LOADED)) {
            Map<String, Object> results = JsonUtil.parseMap((String) keyValue.getValue());
            // The header shows the server's total count, not the number of rows loaded so far.
            int ticketNum = MapUtil.getInt(results, "count");
            mViewHelper.setText(R.id.txt_ticket_num, ticketNum + getString(R.string.str_unit_piece));
            mViewHelper.findView(R.id.txt__total_limit).setVisibility(View.GONE);
            String resultList = MapUtil.getString(results, "resultList");
            List<Map<String, Object>> listMap = JsonUtil.parseMapList(resultList);
            if (listMap != null) {
                showTickets(listMap);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket_cash;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewHelper.findView(R.id.view_overdue_ticket).setOnClickListener(this);
        swipeLayout = (SwipeToLoadLayout) mViewHelper.findView(R.id.swipeToLoadLayout);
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
        // No request is made here; the first page is fetched only when the layout calls onRefresh.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() { //加载第一页
        pageNumber = 1;
        isRefresh = true;
        // Passes 0 as the list type, where the used and expired lists pass their tab numbers 1 and
        // 2.
        ApiProviderFactory.create().getRateCouponPageList(null, SharedPrefs.getInstance().getToken(), 0, PAGE_SIZE, pageNumber, dataCallback);
    }

    @Override
    public void onLoadMore() {
        if (!hasMore) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
            swipeLayout.setLoadingMore(false);
        } else {
            isRefresh = false;
            // Bumped before sending; if this page fails, stopLoading returns pageNumber to the
            // last loaded page.
            ApiProviderFactory.create().getRateCouponPageList(null, SharedPrefs.getInstance().getToken(), 0, PAGE_SIZE, ++pageNumber, dataCallback);
        }
    }

    private HttpCallback dataCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            // A failure stops both indicators and, for a load-more, undoes the page bump.
            stopLoading();
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // Every successful page is posted under the same EVENT_RATE_TICKETS_LOADED, handled in
            // onEventMainThread.
            if (0 == httpMessage.getCode()) { //成功
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_RATE_TICKETS_LOADED, httpMessage.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
                stopLoading();
            }
        }
    };

    private void stopLoading() {
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        // Example: a failed page 3 leaves pageNumber at 2, so the next pull retries page 3.
        if (!isRefresh) {
            pageNumber--;
        }
    }

    private void showTickets(List<Map<String, Object>> tickets) {
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        ViewAnimator viewAnimator = (ViewAnimator) mViewHelper.findView(R.id.vam_ticket);
        // An empty page ends paging; on refresh it also shows the empty view.
        if (tickets.size() == 0) {
            hasMore = false;
            if (isRefresh) {
                viewAnimator.setDisplayedChild(1);
            }
        } else {
            viewAnimator.setDisplayedChild(0);
            if (isRefresh) {
                ticketAdapter.addData(tickets);
            } else {
                ticketAdapter.addData(tickets, false);
            }
            // Example: a page of 10 keeps paging open, while a page of 4 closes it until the next
            // refresh.
            hasMore = tickets.size() == PAGE_SIZE;
        }
    }

    @Override
    public void onClick(View v) {
        // The only clickable view registered here; it opens the tabbed used/expired lists.
        if (v.getId() == R.id.view_overdue_ticket) { //失效利息券
            TicketRateInvalidActivity.start(mContext);
        }

    }

}
