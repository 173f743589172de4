/*
 * Shows the user's earnings as a pie chart of three parts plus four money labels.
 * onActivityCreated requests the profit figures for the stored user id. A successful reply is
 * posted to EventBus as EVENT_PROFIT_LOADED, and onEventMainThread parses it and passes the map to
 * renderProfit. The layout, chart binding and load order mirror the asset tab, but with a separate
 * event key and layout.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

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
import com.symedor.util.java.tool.DecimalMath;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 收益概览
 */
public class OverviewProfitFragment extends ProjectBaseFragment {

    /**
     * Bound in onViewCreated; renderProfit uses it even for a null map, so rendering needs the
     * view to exist.
     */
    private PieChart pieChart;

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        // Only the EVENT_PROFIT_LOADED event is handled, on the main thread through EventBus. The asset
        // tab uses EVENT_ASSETS_LOADED, so the two tabs do not render each other's data.
        if (keyValue.getKey().equals(MyPageEvent.EVENT_PROFIT_LOADED)) {
            String data = (String) keyValue.getValue();
            DebugLog.log(data);
            renderProfit(JsonUtil.parseMap(data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_overview2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the layout's piechart_profit is the custom PieChart widget.
        pieChart = (PieChart) mViewHelper.findView(R.id.piechart_profit);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The result arrives in requestCallback; nothing is drawn until the event comes back.
        ApiProviderFactory.create().getMyProfit(null, SharedPrefs.getInstance().getUserId(), requestCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage http) {
            // Code 0 means success and forwards the unparsed data string; any other code shows the
            // server's message as a toast.
            if (http.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_PROFIT_LOADED, http.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, http.getText());
            }
        }
    };

    /**
     * Total profit is shown only as text, while the chart splits it into received, pending and
     * reward parts. Received profit is not a single field: it combines currentProfit and
     * regularProfit.
     */
    private void renderProfit(Map<String, Object> dataMap) {
        if (dataMap != null) {
            double profitTotal = MapUtil.getDouble(dataMap, "profitTotal");

            // DecimalMath.add4 combines the two received amounts, so for currentProfit 12.5 and
            // regularProfit 7.25 the received slice and label show their sum from that call.
            double hasReceiveProfit = DecimalMath.add4(MapUtil.getDouble(dataMap, "currentProfit"), MapUtil.getDouble(dataMap, "regularProfit"));
            double willProfit = MapUtil.getDouble(dataMap, "willProfit");
            double activityReward = MapUtil.getDouble(dataMap, "activityReward");

            // Clearing first keeps a reload from adding to old slices, so each render leaves three
            // entries.
            pieChart.clearEntries();

            pieChart.addEntry(new PieEntry(getString(R.string.received_profit), hasReceiveProfit, getResources().getColor(R.color.purple)));
            pieChart.addEntry(new PieEntry(getString(R.string.txt_will_profit), willProfit, getResources().getColor(R.color.yellow_overview)));
            pieChart.addEntry(new PieEntry(getString(R.string.txt_activity_award), activityReward, getResources().getColor(R.color.orange)));

            // The total goes into a view with the id txt_net_asset in this layout, not a
            // profit-named id.
            mViewHelper.setText(R.id.txt_net_asset, getString(R.string.str_rmb) + MoneyFormat.formatPriceFloat(profitTotal + ""));
            mViewHelper.setText(R.id.txt_obtain_profit, getString(R.string.str_rmb) + MoneyFormat.formatPriceFloat(hasReceiveProfit + ""));
            mViewHelper.setText(R.id.txt_will_profit, getString(R.string.str_rmb) + MoneyFormat.formatPriceFloat(willProfit + ""));
            mViewHelper.setText(R.id.txt_activity_award, getString(R.string.str_rmb) + MoneyFormat.formatPriceFloat(activityReward + ""));
        }
        // Runs even for a null map, redrawing whatever entries the chart already has.
        pieChart.refresh();
    }
}
