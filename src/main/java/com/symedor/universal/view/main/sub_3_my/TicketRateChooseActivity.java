/*
 * Lets the user pick at most one interest coupon from the full coupon list and hands the pick back
 * to the investment confirmation screen over EventBus. onCreate builds the list, restores the last
 * confirmed position from AppStateManager and requests the list. dataCallback reposts a successful
 * body as a CouponEvent, which onEventMainThread parses and passes to showRates. The adapter holds
 * both the display order and the selection: a pick or a restore moves the chosen ticket to index 0
 * and selects it. Confirming from the menu posts that ticket (or null) and stores its server-order
 * index in AppStateManager for the next opening.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.InterestTicketChooseAdapter;
import com.symedor.universal.framework.state.AppStateManager;
import com.symedor.universal.mywidget.swipe_refresh_loadmore.LoadMoreScrollListener;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_2_investment.event.InvestmentEventIds;
import com.symedor.universal.view.main.sub_3_my.event.CouponEvent;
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
 * 选择利息券
 */
public class TicketRateChooseActivity extends ProjectBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh and load-more are switched off in initViews, so this layout is only used by
     * showRates to stop its indicators.
     */
    private SwipeToLoadLayout swipeLayout;

    /**
     * Owns the display order and the selection state that item clicks and the confirm menu read:
     * the selected position (-1 for none) and select mode.
     */
    private InterestTicketChooseAdapter ticketAdapter;

    /**
     * Holds the list from the last response. A pick moves its ticket to the top of the adapter's
     * copy, so menu confirm and item clicks read the adapter's list at adapter positions.
     */
    private List<Map<String, Object>> tickets;

    /**
     * Nothing in this class sets it to false, so every response takes the full-list path in
     * showRates, including the saved-position restore.
     */
    private boolean isRefresh = true;

    /**
     * Only EVENT_KEY_3, posted by dataCallback, is handled here, and its payload string is the
     * coupon list JSON.
     */
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(CouponEvent.EVENT_KEY_3)) {//获取利息券
            String data = (String) keyValue.getValue();
            // The field is replaced on every response, so indexOf at confirm time searches this
            // response's server order. A null parse leaves the screen untouched.
            tickets = JsonUtil.parseMapList(data);
            if (tickets != null) {
                showRates(tickets);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_rate_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the restore below writes to ticketAdapter, which initViews
        // creates.
        initViews();
        // AppStateManager keeps the last confirmed ticket's position in the server's order
        // between openings, with -1 meaning none. Restoring it puts the adapter in select mode
        // before any data arrives; showRates then moves that ticket to the top.
        if (AppStateManager.getInstance().getSelectedRatePosition() != -1) {
            ticketAdapter.setSelectedPosition(AppStateManager.getInstance().getSelectedRatePosition());
            ticketAdapter.setSelectMode(true);
        }
        if (isRefresh) { //请求利息券数据
            // Requests the coupon list with the stored token; the reply arrives in dataCallback,
            // not here.
            ApiProviderFactory.create().getRateCouponList(mContext, SharedPrefs.getInstance().getToken(), 0, dataCallback);
        }
    }

    /**
     * Inflates the confirm action that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_comfirm: //确认
                //将选中的利息券传给确认投资主界面
                if (ticketAdapter.getSelectedPosition() != -1) {
                    // Reads at the adapter position because picks reorder the adapter's list. The
                    // map found there is then looked up in tickets to get its server-order index:
                    // a ticket moved from server index 2 to the top is saved as 2. If it is not
                    // found, indexOf gives -1, which the next opening treats as no selection.
                    Map<String, Object> map = ticketAdapter.getData().get(ticketAdapter.getSelectedPosition());
                    EventBus.getDefault().post(new InvestmentEventIds(InvestmentEventIds.EVENT_RATE_TICKET_CHOSEN, map));
                    AppStateManager.getInstance().setSelectedRatePosition(tickets.indexOf(map));
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.txt_choose_rate_coupon_success));
                } else {
                    // With nothing selected the receiver gets a null ticket and the saved position
                    // is cleared, so the next opening starts unselected.
                    EventBus.getDefault().post(new InvestmentEventIds(InvestmentEventIds.EVENT_RATE_TICKET_CHOSEN, null));
                    AppStateManager.getInstance().setSelectedRatePosition(-1);
                }
                // Both branches close the screen after posting.
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;

    }

    private void initViews() {
        setToolbarTitle(R.string.info_user_tickets_rate_coupon_title);
        swipeLayout = (SwipeToLoadLayout) mViewHelper.findView(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        ticketAdapter = new InterestTicketChooseAdapter(mContext, R.layout.item_ticket_rate);
        ListView listView = (ListView) mViewHelper.findView(R.id.swipe_target);
        listView.setAdapter(ticketAdapter);
        listView.setOnScrollListener(new LoadMoreScrollListener());
        listView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tween_enter)); //让listview出现的的时候有个淡入的效果
        listView.setOnItemClickListener(this);
    }

    /**
     * Stops both indicators, then shows ViewAnimator child 1 for an empty list and child 0
     * otherwise. An empty list leaves the adapter and its selection state as they were.
     */
    private void showRates(List<Map<String, Object>> tickets) {
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        ViewAnimator viewAnimator = (ViewAnimator) mViewHelper.findView(R.id.vam_ticket_rate_coupon);
        if (tickets.size() == 0) {
            viewAnimator.setDisplayedChild(1);
        } else {
            viewAnimator.setDisplayedChild(0);
            if (isRefresh) {
                ticketAdapter.addData(tickets);
                // The remembered position is in server order: its ticket moves to the top, as a
                // pick does. A position past the end (the ticket is gone, e.g. used) chooses none.
                int saved = AppStateManager.getInstance().getSelectedRatePosition();
                if (ticketAdapter.isSelectMode()) {
                    if (saved >= ticketAdapter.getData().size()) {
                        ticketAdapter.setSelectMode(false);
                        ticketAdapter.setSelectedPosition(-1);
                    } else if (saved > 0) {
                        // Example with a list of 5: saved 2 removes the third ticket and reinserts
                        // it at 0, so the former 0 and 1 shift to 1 and 2. Saved 0 needs no move,
                        // since onCreate already selected position 0. Saved 5 clears the selection
                        // instead.
                        ticketAdapter.getData().add(0, ticketAdapter.getData().remove(saved));
                        ticketAdapter.setSelectedPosition(0);
                    }
                }
            } else {
                ticketAdapter.addData(tickets, false);
            }
        }
    }

    /**
     * Errors are only printed. A success is reposted as a CouponEvent so that parsing and UI work
     * happen in onEventMainThread; a non-zero code shows the server text instead.
     */
    private HttpCallback dataCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            if (0 == httpMessage.getCode()) { //成功
                EventBus.getDefault().post(new CouponEvent(CouponEvent.EVENT_KEY_3, httpMessage.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };


    /**
     * Launches this screen without extras; the previous pick comes from AppStateManager instead.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, TicketRateChooseActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //判断是否是冻结的利息券
        //如果已经有选择的利息券了，就不允许再选了，必须取消掉已选的利息券。
        if (MapUtil.getInt(ticketAdapter.getData().get(position), "status") == 3) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.tip_ticket_frozen));
            return;
        }
        if (ticketAdapter.isSelectMode()) {
            //如果点击了已经选中的利息券，取消状态
            if (ticketAdapter.getSelectedPosition() == position) {
                // Clearing the pick leaves the ticket at the top; the earlier order is not
                // restored.
                ticketAdapter.setSelectedPosition(-1);
                ticketAdapter.setSelectMode(false);
            } else {
                ToastUtil.getInstance().showMessage(mContext, getString(R.string.txt_ticket_rate_coupon_use_limit));
                return;
            }
        } else {
            //先删除.再插入
            Map<String, Object> map = ticketAdapter.getData().remove(position);
            ticketAdapter.getData().add(0, map);
            ticketAdapter.setSelectedPosition(0);
            ticketAdapter.setSelectMode(true);
        }
    }
}
