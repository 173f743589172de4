/*
 * Shows one investment record in detail. onCreate wires the click listeners and requests the
 * detail by the record id from the intent. detailCallback reposts a successful reply as
 * INVEST_DETAIL_LOADED, and onEventMainThread parses it into projectDetail and fills the views
 * through bindDetail. The central area stays invisible until bindDetail ends with an enter
 * animation. The repayment-plan and loan-agreement clicks read projectDetail, so their results
 * depend on the detail having loaded.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class MyInvestDetailActivity extends ProjectBaseActivity {

    /**
     * Intent key for the record id; when it is missing, -1 is read and still sent in the request.
     */
    public static final String EXTRA_RECORD_ID = "recordId";

    /**
     * Null until the detail arrives; openRepaymentPlan checks for that.
     */
    private Map<String, Object> projectDetail = null;

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        super.onEventMainThread(event);
        // Only the detail-loaded key is handled here; the payload is the JSON string from
        // detailCallback.
        if (event.getKey().equals(MyPageEvent.INVEST_DETAIL_LOADED)) {
            projectDetail = JsonUtil.parseMap((String) event
                    .getValue());
            bindDetail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All these views share clickListener, which dispatches on the view id.
        mViewHelper.findView(R.id.btnAmount).setOnClickListener(clickListener);
        mViewHelper.findView(R.id.btnAnnualizedRate).setOnClickListener(
                clickListener);
        mViewHelper.findView(R.id.btnWillProfit).setOnClickListener(clickListener);
        mViewHelper.findView(R.id.btnRepaymentModeName).setOnClickListener(
                clickListener);
        mViewHelper.findView(R.id.btnInvestmentPeriod).setOnClickListener(
                clickListener);
        mViewHelper.findView(R.id.btnRemaindAndTotalMonth).setOnClickListener(
                clickListener);

        mViewHelper.findView(R.id.fly_repayment_plan).setOnClickListener(
                clickListener);
        mViewHelper.findView(R.id.viewAgreement).setOnClickListener(clickListener);
        mViewHelper.findView(R.id.btLoanAgreement).setOnClickListener(
                clickListener);// 借款协议

        int recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);

        setToolbarTitle(  getString(R.string.str_my_inve_title));
        // Kept hidden so that no half-filled fields show before bindDetail reveals it.
        mViewHelper.findView(R.id.viewCenter).setVisibility(View.INVISIBLE);

        // The reply goes to detailCallback and comes back through the event bus, not straight to
        // bindDetail.
        ApiProviderFactory.create().getMyInvestmentDetail(null,
                SharedPrefs.getInstance().getToken(), recordId,
                detailCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_project_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** 点击监听处理 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fly_repayment_plan:// 回款计划
                    openRepaymentPlan();
                    break;
                case R.id.btLoanAgreement:// 借款协议
                    // Takes the session's "dqAgreement" URL template and replaces the ":projectId"
                    // and ":amount" placeholders, then passes it to UrlBuilder with the flags
                    // false and true. For example, projectId 12 and amount 5000 put 12 and 5000 in
                    // those places.
                    String url = UrlBuilder.buildUrl(SessionState
                            .getInstance()
                            .getWechatUrl("dqAgreement")
                            .replace(":projectId",
                                    MapUtil.getString(projectDetail,
                                            "projectId"))
                            .replace(":amount",
                                    MapUtil.getString(projectDetail,
                                            "amount")), false, true);
                    WebActivity.start(mContext, url,
                            getString(R.string.relevance_agreement));
                    break;
            }
        }
    };

    /** 回款计划 */
    private void openRepaymentPlan() {
        // Does nothing before the detail has loaded.
        if (projectDetail != null) {
            UserRepaymentPlanActivity.start(MyInvestDetailActivity.this,
                    MapUtil.getString(projectDetail, "recordId"));
        }

    }

    /** 绑定信息 */
    private void bindDetail() {
        // Everything runs in one try. Any exception, such as parseDouble on a non-numeric
        // annualizedRate, stops binding and leaves the central area invisible, because it is
        // revealed only at the end.
        try {
            ViewFlipper txtNameCircle = (ViewFlipper) mViewHelper
                    .findView(R.id.txtNameCircle);
            // projectType 1 to 6 maps to flipper children 0 to 5; for example, type 3 shows child
            // 2. Other values keep the current child.
            int projectImage = MapUtil.getInt(projectDetail, "projectType") - 1;
            if (projectImage >= 0 && projectImage <= 5)
                txtNameCircle.setDisplayedChild(projectImage);

            mViewHelper.setText(R.id.txtProjectName,
                    MapUtil.getString(projectDetail, "projectName"));

            // 按状态设置状态标签
            if (MapUtil.getInt(projectDetail, "status") == 3) {
                mViewHelper.findView(R.id.txtStatusName).setVisibility(View.GONE);
            } else if (MapUtil.getInt(projectDetail, "status") == 4) {
                mViewHelper.setText(R.id.txtStatusName,
                        MapUtil.getString(projectDetail, "statusName"));
            } else if (MapUtil.getInt(projectDetail, "status") == 5) {
                mViewHelper.setText(R.id.txtStatusName, getApplicationContext()
                        .getString(R.string.btn_my_inve_return));
            } else if (MapUtil.getInt(projectDetail, "status") == 6
                    || MapUtil.getInt(projectDetail, "status") == 7) {
                mViewHelper.setText(R.id.txtStatusName, getApplicationContext()
                        .getString(R.string.btn_my_inve_end));
            }

            String rate = MapUtil.getString(projectDetail, "rate");
            if (rate != null && rate.equals("")) {
            }

            // 投资金额
            mViewHelper.setText(R.id.txt_amount,
                    MoneyFormat.formatPriceFloat(MapUtil.getString(projectDetail,
                            "amount")));
            Double.parseDouble(MapUtil.getString(projectDetail,
                    "annualizedRate"));
            // The rate string is formatted as a percentage with one decimal.
            mViewHelper.setText(R.id.txtAnnualizedRate, MoneyFormat
                    .toPercentOneDecimal(MapUtil.getString(
                            projectDetail, "annualizedRate")));
            mViewHelper
                    .setText(R.id.txtWillProfit, MoneyFormat
                            .formatPriceFloat(MapUtil.getString(projectDetail,
                                    "willProfit")));
            mViewHelper.setText(R.id.txtRepaymentModeName,
                    MapUtil.getString(projectDetail, "repaymentModeName"));
            mViewHelper.setText(R.id.txtInvestmentPeriod,
                    MapUtil.getString(projectDetail, "investmentPeriod"));
            mViewHelper.setText(R.id.txtRemaindAndTotalMonth,
                    MapUtil.getString(projectDetail, "remaindAndTotalMonth"));
            mViewHelper.setText(
                    R.id.txtReturn,
                    "");
            // Revealed only after every field is set, with the enter animation.
            View viewCenter = mViewHelper.findView(R.id.viewCenter);
            viewCenter.setVisibility(View.VISIBLE);
            viewCenter.startAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.tween_enter));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 投资详情 */
    private HttpCallback detailCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage hm) {
            // A success is posted as an event instead of being bound here, so binding always
            // happens in onEventMainThread.
            if (hm.getCode() == 0) {
                EventBus.getDefault().post(
                        new MyPageEvent(MyPageEvent.INVEST_DETAIL_LOADED,
                                hm.getData()));
            } else {
                ToastUtil.getInstance()
                        .showMessage(mContext, hm.getText());
            }
        }

        // Network errors change nothing, so the central area stays hidden.
        @Override
        public void onError(Request request, Exception e) {

        }
    };

    /**
     * Unlike MyInvestActivity.start, this makes no login check before launching.
     */
    public static void start(Context context, int recordId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        intent.setClass(context, MyInvestDetailActivity.class);
        context.startActivity(intent);
    }


}
