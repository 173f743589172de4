/*
 * Lists the repayment plan of one record in a pull-to-refresh list. start puts the record id in
 * the intent, and each refresh passes it to getRepaymentPlan. A successful response is posted on
 * EventBus as FeedbackEvent.EVENT_KEY_1 and parsed in onEventMainThread into a list of maps for
 * showPlans, which stops the spinner and switches the ViewAnimator between the list (child 0) and
 * the empty view (child 1). Errors and non-zero codes stop refreshing and show a toast.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.view.main.sub_3_my.event.FeedbackEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 用户还款计划
 *
 */

public class UserRepaymentPlanActivity extends ProjectBaseActivity implements OnRefreshListener {
    private SwipeToLoadLayout swipeLayout;
    private CommonAdapter planAdapter;
    private static final String RECORD_ID_KEY = "record_id";
    /**
     * Read from the intent in onCreate and passed unchanged to every getRepaymentPlan call. It is
     * null when the intent has no such extra.
     */
    private String recordId = "";

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        // Any post with FeedbackEvent.EVENT_KEY_1 reaches showPlans, and its value must be a JSON
        // list of maps.
        if (keyValue.getKey().equals(FeedbackEvent.EVENT_KEY_1)) {
            showPlans(JsonUtil.parseMapList((String)keyValue.getValue()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repayment_plan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordId = getIntent().getStringExtra(RECORD_ID_KEY);
        initViews();
        // setRefreshing(true) is repeated here after initViews has attached the listener. The
        // first request is sent only from onRefresh.
        swipeLayout.setRefreshing(true);
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.txt_repayment_plan));
        swipeLayout = mViewHelper.getView(R.id.swipeToLoadLayout);
        // Called here before setOnRefreshListener, so it does not reach onRefresh.
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(this);
        planAdapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_user_repanyment_plan) {
            @Override
            public void convert(ViewHolder holderHelper, Map<String, Object> map, int position) {
                String planDate = MapUtil.getString(map, "planDate");
                String planMoney = MapUtil.getString(map, "planMoney");
                // Read as a float so the test below can hide zero amounts. A non-zero amount
                // prints with float formatting, for example 12.5 becomes "+12.5".
                float interestAmount = MapUtil.getFloat(map, "interestAmount");
                String statusName = MapUtil.getString(map, "statusName");
                holderHelper.setText(R.id.txt_plan_date, planDate);
                holderHelper.setText(R.id.txt_plan_money, planMoney);

                // A zero interest amount is hidden. A non-zero one shows as, for example, "+12.5",
                // also in a row that was hidden before, and a tap explains the added interest.
                if (interestAmount == 0) {
                    holderHelper.setVisible(R.id.txt_interest_amount, false);
                } else {
                    holderHelper.setVisible(R.id.txt_interest_amount, true);
                    holderHelper.setText(R.id.txt_interest_amount, "+" + interestAmount);
                    holderHelper.setOnClickListener(R.id.txt_interest_amount, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonDialogManager.showMessageRes(mContext, R.string.add_interest_profit);
                        }
                    });
                }
                holderHelper.setText(R.id.txt_status_name, statusName);
            }
        };

        ListView listView = mViewHelper.getView(R.id.swipe_target);
        listView.setAdapter(planAdapter);
        listView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tween_enter));
    }

    private void showPlans(List<Map<String, Object>> list) {
        swipeLayout.setRefreshing(false);
        ViewAnimator animator = mViewHelper.getView(R.id.vam_repayment_plan);
        // An empty list shows child 1 and leaves the adapter's old rows in place behind it. A
        // non-empty list shows child 0 and replaces all rows.
        if (list.size() == 0) {
            animator.setDisplayedChild(1);
        } else {
            animator.setDisplayedChild(0);
            planAdapter.setData(list);
        }
    }

    @Override
    public void onRefresh() {
        // Each pull fetches the whole plan again; no page or offset is sent.
        ApiProviderFactory.create().getRepaymentPlan(null, recordId, planCallback);
    }

    /**
     * 获取还款计划
     */
    private HttpCallback planCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            swipeLayout.setRefreshing(false);
            // The toast falls back to e.toString() when the exception has no message, so it is
            // never blank.
            ToastUtil.getInstance().showMessage(mContext, e.getMessage() != null ? e.getMessage() : e.toString());
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            if (httpMessage.getCode() == 0) {
                // Success does not stop the spinner here. showPlans does that when the posted
                // event arrives.
                EventBus.getDefault().post(new FeedbackEvent(FeedbackEvent.EVENT_KEY_1, httpMessage.getData()));
            } else {
                swipeLayout.setRefreshing(false);
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    /**
     * Stores recordNo under RECORD_ID_KEY, which onCreate reads back into recordId.
     */
    public static void start(Context context, String recordNo) {
        Intent intent = new Intent();
        intent.putExtra(RECORD_ID_KEY, recordNo);
        intent.setClass(context, UserRepaymentPlanActivity.class);
        context.startActivity(intent);
    }
}
