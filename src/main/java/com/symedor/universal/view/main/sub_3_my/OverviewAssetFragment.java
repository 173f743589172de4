/*
 * Shows the user's asset breakdown as a pie chart plus four money labels. After the activity
 * exists, onActivityCreated requests the assets for the stored user id. A successful reply is not
 * drawn at once: it is posted to EventBus as EVENT_ASSETS_LOADED, and onEventMainThread parses
 * that JSON and hands the map to renderAssets. pieChart is bound in onViewCreated, which the
 * fragment lifecycle runs before onActivityCreated, so the chart exists before any request is
 * sent.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symedor.universal.R;
import com.symedor.universal.mywidget.piechart.PieChart;
import com.symedor.universal.mywidget.chart.PieEntry;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 资产概览
 */
public class OverviewAssetFragment extends ProjectBaseFragment implements View.OnClickListener {

    /**
     * Bound in onViewCreated; renderAssets dereferences it even when the data map is null, so
     * rendering must not happen before the view is created.
     */
    private PieChart pieChart;

    /**
     * Only the EVENT_ASSETS_LOADED event is handled here. The asset data arrives through EventBus, so the
     * chart and labels are updated on the main thread.
     */
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(MyPageEvent.EVENT_ASSETS_LOADED)) {
            String data = (String) keyValue.getValue();
            DebugLog.log(data);
            renderAssets(JsonUtil.parseMap(data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_overview1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return mViewHelper.getContentView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the layout declares this id as the custom PieChart widget; any other
        // view type would throw ClassCastException here.
        pieChart = (PieChart) mViewHelper.findView(R.id.piechart_asset);

        // Only the frozen-capital caption is clickable; onClick answers it with an explanatory
        // dialog.
        mViewHelper.findView(R.id.txt_frozen_capital_name).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reply comes back through requestCallback, so this call renders nothing itself.
        ApiProviderFactory.create().getMyAssets(null, SharedPrefs.getInstance().getUserId(), requestCallback);
    }

    private HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage http) {
            // Code 0 means success; the raw data string becomes the event value, so JSON parsing
            // and view updates happen later on the main thread. Any other code shows the server's
            // text as a toast.
            if (http.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_ASSETS_LOADED, http.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, http.getText());
            }
        }
    };

    /**
     * Charts three parts (regular investment, available balance, frozen capital) and labels them
     * along with net assets, which appears only as text. For example, with 300 invested, 100
     * available and 0 frozen, the chart still gets three entries and the frozen one has value 0.
     */
    private void renderAssets(Map<String, Object> dataMap) {
        if (dataMap != null) {
            double netAssets = MapUtil.getDouble(dataMap, "netAssets");

            double regularInvestment = MapUtil.getDouble(dataMap, "regularInvestment");
            double availableBalance = MapUtil.getDouble(dataMap, "availableBalance");
            double congealVal = MapUtil.getDouble(dataMap, "congealVal");

            // Clearing first stops repeated loads from stacking slices, so each render leaves
            // exactly three entries.
            pieChart.clearEntries();

            pieChart.addEntry(new PieEntry(getString(R.string.txt_project_invest), regularInvestment, getResources().getColor(R.color.orange)));
            pieChart.addEntry(new PieEntry(getString(R.string.txt_available_balance), availableBalance, getResources().getColor(R.color.watchet)));
            pieChart.addEntry(new PieEntry(getString(R.string.txt_frozen_capital), congealVal, getResources().getColor(R.color.purple)));

            // Each label is the currency string followed by the formatted amount; the double
            // becomes text through + "" before formatting, so 1500.5 is passed as "1500.5".
            mViewHelper.setText(R.id.txt_net_asset, getString(R.string.str_rmb) + MoneyFormat.formatPriceFloat(netAssets + ""));
            mViewHelper.setText(R.id.txt_project_invest, getString(R.string.str_rmb) + MoneyFormat.formatPriceFloat(regularInvestment + ""));
            mViewHelper.setText(R.id.txt_available_balance, getString(R.string.str_rmb) + MoneyFormat.formatPriceFloat(availableBalance + ""));
            mViewHelper.setText(R.id.txt_frozen_capital, getString(R.string.str_rmb) + MoneyFormat.formatPriceFloat(congealVal + ""));
        }
        // Outside the null check, so a null map still redraws the chart with whatever entries it
        // already held.
        pieChart.refresh();
    }

    @Override
    public void onClick(View v) {
        // Switching on the view id lets further clickable views share this one listener.
        switch (v.getId()) {
            case R.id.txt_frozen_capital_name:
                // The dialog only sets a message, so it shows the frozen-capital explanation with
                // no buttons.
                new AlertDialog.Builder(mContext).setMessage(R.string.str_congeal_val).show();
                break;
        }
    }
}
