/*
 * Lists the investments made in one project, with pull-to-refresh. start passes the project id as
 * the project_id extra, and onCreate reads it back. onRefresh requests that project's investment
 * records. On code 0 the callback posts the data under KEY_INVEST_RECORD, and onEventMainThread
 * parses it into a list of maps for showRecords. showRecords switches between the list and an
 * empty view and puts the record count in the toolbar title. A non-zero code shows the server's
 * text in a toast.
 */
package com.symedor.universal.view.main.sub_2_investment.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.UuidConstants;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.java.lang.DateFormatUtils;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;
import com.zhy.adapter.abslistview.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Description : Ta们的投资记录
 */
public class InvestRecordActivity extends ProjectBaseActivity implements OnRefreshListener {
    /**
     * The int extra written here is the one onCreate reads under the same project_id name.
     */
    public static void start(Context context, int projectId) {
        Intent intent = new Intent();
        intent.putExtra("project_id", projectId);
        intent.setClass(context, InvestRecordActivity.class);
        context.startActivity(intent);
    }

    private CommonAdapter recordAdapter;

    private SwipeToLoadLayout swipeLayout;
    private int projectId;

    @Override
    public void onEventMainThread(KeyValue bus) {
        super.onEventMainThread(bus);
        // The key is a shared constant rather than a per-instance key.
        if (bus.getKey().equals(UuidConstants.KEY_INVEST_RECORD)) {
            String data = (String) bus.getValue();
            List<Map<String, Object>> records = JsonUtil.parseMapList(data);
            // Only a non-null parse result reaches showRecords. Otherwise the screen is left as it
            // was.
            if (records != null) {
                showRecords(records);
            }
        }
    }

    private HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            // A failed request only stops the spinner and keeps whatever rows were already shown.
            swipeLayout.setRefreshing(false);
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            if (httpMessage.getCode() == 0) {
                // Code 0 is the success case. The raw data string goes onto the bus for parsing on
                // the main thread.
                EventBus.getDefault().post(new UuidConstants(UuidConstants.KEY_INVEST_RECORD, httpMessage.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invest_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to -1 when the intent carries no project_id.
        projectId = intent.getIntExtra("project_id", -1);
        initViews();
        // initViews must run first because it assigns swipeLayout.
        swipeLayout.setRefreshing(true);
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.txt_invest_list));
        swipeLayout = (SwipeToLoadLayout) mViewHelper.findView(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(this);
        // Each row binds one record map: the investor name as given, the amount through
        // MoneyFormat, and opDt converted from the app's input date pattern to its year-month
        // display pattern.
        recordAdapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_invest_record) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> record, int position) {
                String name = MapUtil.getString(record, "investmentUser");
                String amountStr = MapUtil.getString(record, "amount");
                String opDtStr = MapUtil.getString(record, "opDt");
                holder.setText(R.id.txt_investment_user, name);
                holder.setText(R.id.txt_amount, MoneyFormat.formatPriceFloat(amountStr));
                holder.setText(R.id.txt_op_dt, DateFormatUtils.formatDate(opDtStr,
                        mContext.getString(R.string.str_app_date_from_format),
                        mContext.getString(R.string.str_user_account_date_year_month)
                ));
            }
        };
        ListView listView = (ListView) mViewHelper.findView(R.id.swipe_target);
        listView.setAdapter(recordAdapter);
        listView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tween_enter));
    }

    private void showRecords(List<Map<String, Object>> records) {
        swipeLayout.setRefreshing(false);
        ViewAnimator animator = (ViewAnimator) mViewHelper.findView(R.id.vam_invest_record);
        // An empty result shows child 1 and leaves the adapter untouched, so earlier rows stay in
        // the hidden list.
        if (records.size() == 0) {
            animator.setDisplayedChild(1);
        } else {
            animator.setDisplayedChild(0);
            recordAdapter.setData(records);
            // The count comes from the adapter after setData, so 12 records fill the format string
            // with 12.
            setToolbarTitle(String.format(getString(R.string.invest_list_with_count), recordAdapter.getCount()));
        }
    }

    @Override
    public void onRefresh() {
        // Sends the stored projectId, which is -1 if none was passed, along with a null context.
        ApiProviderFactory.create().getProjectInvestmentRecords(null, projectId, requestCallback);
    }
}
