/*
 * Shows the user's invitation earnings summary and a paged list of invited users, with
 * pull-to-refresh and load-more. onCreate asks only for the summary; list pages are requested only
 * from onRefresh and onLoadMore. Both HTTP callbacks post their data on the EventBus, and
 * onEventMainThread parses it and routes it to showSummary or showList. page, isRefresh and
 * hasMore are shared between the request side and showList. isRefresh decides whether a page
 * replaces or extends the adapter, and hasMore gates the next load-more.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.mywidget.swipe_refresh_loadmore.LoadMoreScrollListener;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;
import com.zhy.adapter.abslistview.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class InvitationActivity extends ProjectBaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Rows requested per page. A response with exactly this many rows is taken to mean another
     * page may follow.
     */
    public static final int PAGE_SIZE = 10;

    private CommonAdapter adapter;
    private SwipeToLoadLayout swipeLayout;

    /**
     * 1-based number of the last page requested. It is stepped forward before a load-more request
     * and stepped back if that request fails.
     */
    private int page = 1;
    /**
     * Starts false, so a load-more before the first list response only shows the no-more-data
     * message.
     */
    private boolean hasMore;
    /**
     * Set by the request methods and read when the response arrives, so it describes the latest
     * request sent.
     */
    private boolean isRefresh = true;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InvitationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_invitation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        swipeLayout.setRefreshing(true);
        // The list itself is not requested here; only onRefresh sends the request for the first
        // page.
        ApiProviderFactory.create().getInvitationStat(null,
                                       SharedPrefs.getInstance().getToken(), summaryCallback);
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.str_user_my_invitation_sum));

        swipeLayout = (SwipeToLoadLayout) mViewHelper.getView(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        adapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_my_invitation) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> item, int position) {
                String name = MapUtil.getString(item, "name");
                String account = MapUtil.getString(item, "account");
                String statusName = MapUtil.getString(item, "statusName");
                String registerChannel = MapUtil.getString(item, "registerChannel");
                String registerDt = MapUtil.getString(item, "registerDt");

                // With an account the row reads name(account); with an empty or null account only
                // the name is shown.
                if (TextUtils.isEmpty(account)) {
                    holder.setText(R.id.txt_name, name);
                }else {
                    holder.setText(R.id.txt_name, name+"("+account +")" );
                }
                holder.setText(R.id.txt_status_name, statusName);
                holder.setText(R.id.txt_register_channel, registerChannel);
                holder.setText(R.id.txt_register_dt, registerDt);
            }
        };

        ListView listView = (ListView) mViewHelper.getView(R.id.swipe_target);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreScrollListener());
        final Animation enterAnimation = AnimationUtils.loadAnimation(mContext, R.anim.tween_enter);
        listView.startAnimation(enterAnimation);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets to the first page so a pull always reloads from the top, and isRefresh makes
        // showList replace the adapter contents.
        page = 1;
        isRefresh = true;
        ApiProviderFactory.create().getInvitationPageList(null,
                                       SharedPrefs.getInstance().getToken(), "", PAGE_SIZE, page, listCallback);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // hasMore comes from the size of the last page received. When it is false, no request is
        // sent and the loading indicator is stopped at once.
        if (!hasMore) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
            swipeLayout.setLoadingMore(false);
        } else {
            isRefresh = false;
            ApiProviderFactory.create().getInvitationPageList(null,
                                           SharedPrefs.getInstance().getToken(), "", PAGE_SIZE, ++page, listCallback);
        }
    }

    private HttpCallback summaryCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }
        @Override
        public void onResponse(final HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_INVITATION_STAT_LOADED, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    private HttpCallback listCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
            // Only a failed load-more rolls page back, so the next attempt asks for the same page
            // again. For example, a failure on page 3 leaves page at 2. A failed refresh leaves
            // page at 1.
            if (!isRefresh) {
                page--;
            }
        }
        @Override
        public void onResponse(final HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_INVITATION_LIST_LOADED, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * 监听返回数据
     *
     * @param keyValue
     */
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(MyPageEvent.EVENT_INVITATION_STAT_LOADED)) {
            // Both payloads are cast to String and parsed. A null parse result is skipped and the
            // screen stays as it was.
            Map<String, Object> map = JsonUtil.parseMap((String) keyValue.getValue());
            if (map != null) {
                showSummary(map);
            }
        } else if (keyValue.getKey().equals(MyPageEvent.EVENT_INVITATION_LIST_LOADED)) {
            List<Map<String, Object>> list = JsonUtil.parseMapList((String) keyValue.getValue());
            if (list != null) {
                showList(list);
            }
        }
    }

    private void showSummary(Map<String, Object> map) {
        // An empty object leaves both amount fields unchanged.
        if (map.size() == 0) {
            return;
        }
        String earningAmount = MapUtil.getString(map, "earningAmount");
        String earningTicketAmount = MapUtil.getString(map, "earningTicketAmount");
        mViewHelper.setText(R.id.txt_earning_amount, MoneyFormat.formatPriceFloat(earningAmount));
        mViewHelper.setText(R.id.txt_earning_ticket_amount, MoneyFormat.formatPriceFloat(earningTicketAmount));
    }

    private void showList(List<Map<String, Object>> list) {
        // Both indicators are stopped, since the response may answer either a refresh or a
        // load-more.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        ViewAnimator viewAnimator = (ViewAnimator) mViewHelper.getView(R.id.vam_my_invatation);
        // For an empty page, a refresh switches the animator to its second child, while after a
        // load-more the rows already shown stay. In both cases hasMore becomes false.
        if (list.size() == 0) {
            if (isRefresh) {
                viewAnimator.setDisplayedChild(1);
            }
            hasMore = false;
        } else {
            viewAnimator.setDisplayedChild(0);
            if (isRefresh) {
                // A refresh replaces all rows; a load-more hands the page to updateData instead.
                adapter.setData(list);
            } else {
                adapter.updateData(list, false);
            }
            // A full page keeps load-more open: 10 rows sets hasMore to true, 7 sets it to false.
            // If the last page has exactly 10 rows, the next load-more gets an empty page, which
            // then sets it to false.
            hasMore = list.size() == PAGE_SIZE;
        }
    }
}
