/*
 * Shows the outcome of an investment, choosing the success or failure layout from the boolean
 * extra that start puts in the Intent. getLayoutId records that flag, and initContent then fills
 * in the project name and amount kept in SessionState. On success for a new user, initContent
 * fetches or reuses the new-user task JSON and posts its step-four text on the EventBus under
 * noviceEventTag, and onEventMainThread shows that text in a dialog. Every button leaves the page
 * and also closes InvestConfirmActivity.
 */
package com.symedor.universal.view.main.util.web_pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.symedor.universal.R;
import com.symedor.universal.model.NewUserTaskReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_2_investment.project.InvestConfirmActivity;
import com.symedor.universal.view.main.sub_3_my.MyInvestActivity;
import com.symedor.universal.view.main.sub_3_my.event.OrderEvent;
import com.symedor.universal.view.main.util.web_pay.event.PayWebEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

/**
 * 投资结果（成功/失败）页面
 */
public class InvestStatusActivity extends BaseInvestSuccessActivity implements View.OnClickListener {
    
    public static final String KEY_STATUS = "key_status";
    public static final String KEY_REASON = "key_reason";
    private boolean isSuccess;
    
    /**
     * Key of the new-user event this page both posts and listens for. It is built from the runtime
     * class name, so a subclass gets a different key and only hears its own posts.
     */
    private final String noviceEventTag = getClass().getSimpleName() + "bus_novice_pop";
    
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(noviceEventTag)) {
            String message1 = (String) keyValue.getValue();
            // Only one kind of comma is turned into line breaks, and ASCII commas take priority:
            // "a,b，c" becomes "a\nb，c", and full-width commas are replaced only when no ASCII
            // comma is present.
            if (message1.contains(",")) {
                message1 = message1.replace(",", "\n");
            } else if (message1.contains("，")) {
                message1 = message1.replace("，", "\n");
            }
            CommonDialogManager.showTitled(this, getString(R.string.tip_congratulate_achieve), message1, getString(R.string.txt_i_know));
        }
    }
    
    @Override
    protected int getLayoutId() {
        // isSuccess is assigned only here and initContent reads it, so this has to run before
        // initContent; a missing extra counts as failure.
        isSuccess = getIntent().getBooleanExtra(KEY_STATUS, false);
        return isSuccess ? R.layout.activity_invest_success : R.layout.activity_invest_fail;
    }
    
    @Override
    protected void initContent() {
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        
        if (isSuccess) {
            setToolbarTitle(R.string.invest_success);
            mViewHelper.getView(R.id.btn_invest_continue).setOnClickListener(this);
            mViewHelper.getView(R.id.btn_invest_record).setOnClickListener(this);
        } else {
            setToolbarTitle(R.string.invest_fail);
            mViewHelper.getView(R.id.btn_enter_account).setOnClickListener(this);
            mViewHelper.getView(R.id.btn_invest_other).setOnClickListener(this);
        }
        
        double investAmount = SessionState.getInstance().getInvestAmount();
        String projectName = SessionState.getInstance().getProjectName();
        // The double is turned into a string by concatenation before MoneyFormat formats it, e.g.
        // 1000.0 becomes "1000.0".
        String formattedAmount = MoneyFormat.formatPriceFloat(investAmount + "");
        
        if (isSuccess) {
            mViewHelper.setText(R.id.txt_invest_success_name,
                    String.format(getString(R.string.str_success_project_invest_name), projectName));
            mViewHelper.setText(R.id.txt_invest_success_amount,
                    String.format(getString(R.string.str_success_project_invest_amount), formattedAmount));
        } else {
            mViewHelper.setText(R.id.txt_project_name, projectName);
            mViewHelper.setText(R.id.txt_invest_amount, formattedAmount);
            // The reason comes from the extra set by the three-argument start; the two-argument
            // start leaves it unset, so getStringExtra returns null here.
            String reasonText = getString(R.string.arg_fail_reason, getIntent().getStringExtra(KEY_REASON));
            mViewHelper.setText(R.id.txt_reason, reasonText);
        }
        
        if (isSuccess && SessionState.getInstance().getMyData().isNewUser()) {
            // 提示新手投资成功界面
            String shareUrl = SessionState.getInstance().getShareUrl();
            // shareUrl holds the new-user task JSON that RechargeStatusActivity caches after its
            // own request. When it is null the task is requested from the server; otherwise the
            // cached copy is parsed with no request. Both paths end by posting step four under
            // noviceEventTag.
            if (shareUrl == null) {
                ApiProviderFactory.create().getNewUserTask(mContext, responseCallback);
            } else {
                NewUserTaskReturn obj = JsonUtil.fromJson(shareUrl, NewUserTaskReturn.class);
                EventBus.getDefault().post(new OrderEvent(noviceEventTag, obj.getStep4()));
            }
        }
    }
    
    /**
     * Handles the new-user task response: code 0 means success, and its data is parsed for step
     * four; any other code shows the server's text as a toast. The response is not stored in
     * SessionState here.
     */
    private HttpCallback responseCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {
                NewUserTaskReturn nutr = JsonUtil.fromJson(response.getData(), NewUserTaskReturn.class);
                EventBus.getDefault().post(new PayWebEvent(noviceEventTag, nutr.getStep4()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enter_account:
                MainActivity.start(this, 2);
                break;
            case R.id.btn_invest_other:
            case R.id.btn_invest_continue:
                MainActivity.start(mContext, 1);
                break;
            case R.id.btn_invest_record:
                MyInvestActivity.start(mContext, 0);
                break;
        }
        // Runs after every click, including ids not in the switch, so any click leaves this page
        // and closes InvestConfirmActivity as well.
        finish();
        InvestConfirmActivity.closePage();
    }
    
    /**
     * 启动本Activity
     *
     * @param context 启动者的Context对象
     * @param status  交易状态
     */
    public static void start(Context context, boolean status) {
        Intent intent = new Intent();
        intent.putExtra(KEY_STATUS, status);
        intent.setClass(context, InvestStatusActivity.class);
        context.startActivity(intent);
    }
    
    public static void start(Context context, boolean status, String reason) {
        Intent intent = new Intent();
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_REASON, reason);
        intent.setClass(context, InvestStatusActivity.class);
        context.startActivity(intent);
    }
}
