/*
 * Shows a project's repayment schedule as a paged list with pull-to-refresh and load-more. Each
 * time the screen starts, the layout is set to refreshing; onRefresh asks for page 1 and
 * onLoadMore for the next page, both through planCallback. planCallback posts the raw data to the
 * event bus. onEventMainThread extracts "resultList", and showPlans replaces or appends rows
 * depending on isRefresh, stops the indicators and decides whether more pages exist. The request
 * methods and the callbacks share pageIndex, isRefresh and hasMore, so these are set before each
 * request is sent.
 */
package com.symedor.universal.view.main.sub_2_investment.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.UuidConstants;
import com.symedor.universal.mywidget.swipe_refresh_loadmore.LoadMoreScrollListener;
import com.symedor.util.android.util.JsonUtil;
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
 * 还款Activity
 *
 */
public class RepaymentPlanActivity extends ProjectBaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private int projectId;// 项目Id
    /**
     * Counts from 1; it is incremented before a load-more request and stepped back if that request
     * fails.
     */
    private int pageIndex = 1; // 当前页
    /**
     * Set before each request; showPlans and onError use it to tell whether the reply replaces the
     * list or extends it.
     */
    private boolean isRefresh = true; // 是不是下拉刷新
    private CommonAdapter planAdapter; // 还款 Adapter
    /**
     * Starts false, so a load-more before any full page has arrived only shows the no-more-data
     * toast.
     */
    private boolean hasMore; // 是否有更多数据

    // 还款计划列表回调
    private HttpCallback planCallback = new HttpCallback() {
        // After a failed load-more the page number is stepped back, so the next attempt asks for
        // the same page; for example, a failed request for page 3 leaves pageIndex at 2. Both
        // indicators are stopped, and the toast shows the error message, or the exception text
        // when there is no message.
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            if (!isRefresh) {
                pageIndex--;
            }
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
            ToastUtil.getInstance().showMessage(mContext, e.getMessage() != null ? e.getMessage() : e.toString());
        }

        @Override
        public void onResponse(HttpMessage response) {
            // A non-zero code only shows the server's text; on success the data is passed on as a
            // string through the event bus.
            if (response.getCode() == 0) {
                EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_REPAYMENT_PLAN_LOADED, response.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(UuidConstants.EVENT_REPAYMENT_PLAN_LOADED)) {
            // The payload is a JSON object whose "resultList" field is parsed again as a list of
            // row maps.
            showPlans(JsonUtil.parseMapList(MapUtil.getString(JsonUtil.parseMap((String)keyValue.getValue()),"resultList")));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repayment_plan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("project_id", -1);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start, including a return from another screen, puts the layout into the refreshing
        // state; page 1 is requested from onRefresh.
        swipeLayout.setRefreshing(true);
    }

    // invoke from onCreate
    private SwipeToLoadLayout swipeLayout=null;
    private void initView() {
        setToolbarTitle(getString(R.string.txt_repayment_plan));
        swipeLayout = (SwipeToLoadLayout)mViewHelper.getView(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Each row shows the planDate, planMoney and statusName values as the server sent them.
        planAdapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_repanyment_plan) {
            @Override
            public void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, Map<String, Object> item, int position) {
                String planDate = MapUtil.getString(item, "planDate");
                String planMoney = MapUtil.getString(item, "planMoney");
                String statusName = MapUtil.getString(item, "statusName");
                viewHolder.setText(R.id.txt_plan_date, planDate);
                viewHolder.setText(R.id.txt_plan_money, planMoney);
                viewHolder.setText(R.id.txt_status_name, statusName);
            }
        };
        ListView planListView = (ListView)mViewHelper.getView(R.id.swipe_target);
        planListView.setAdapter(planAdapter);
        planListView.setOnScrollListener(new LoadMoreScrollListener());
        planListView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tween_enter));
    }

    private void showPlans(List<Map<String, Object>> plans) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        ViewAnimator viewAnimator = (ViewAnimator) mViewHelper.getView(R.id.vam_repayment_plan);
        // An empty first page switches the animator to child 1; an empty later page only shows a
        // toast and keeps the rows already shown.
        if (plans == null || plans.size() == 0) {
            if (isRefresh) {
                viewAnimator.setDisplayedChild(1);
            } else {
                ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
                swipeLayout.setLoadingMore(false);
            }
        } else {
            viewAnimator.setDisplayedChild(0);
            if (isRefresh) {
                planAdapter.setData(plans);
            } else {
                planAdapter.addData(plans, false);
            }
            // A full page means more may follow, so 10 rows set hasMore and 7 rows clear it; an
            // empty page leaves hasMore unchanged.
            hasMore = plans.size() == PAGE_SIZE;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        // The page-1 request passes a null context, while the load-more request passes mContext.
        ApiProviderFactory.create().getRegularPaymentPlan(null, projectId, PAGE_SIZE, pageIndex, planCallback);
    }

    @Override
    public void onLoadMore() {
        if (!hasMore) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
            swipeLayout.setLoadingMore(false);
        } else {
            isRefresh = false;
            ApiProviderFactory.create().getRegularPaymentPlan(mContext, projectId, PAGE_SIZE, ++pageIndex, planCallback);
        }
    }

    public static void start(Context context, int projectId) {
        Intent intent = new Intent();
        intent.putExtra("project_id", projectId);
        intent.setClass(context, RepaymentPlanActivity.class);
        context.startActivity(intent);
    }

    /**
     * Used both as the requested page size and as the full-page test in showPlans.
     */
    public static final int PAGE_SIZE = 10;
}
