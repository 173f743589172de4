/*
 * Shows a recharge result as success, failure or processing, picking the layout from the integer
 * status passed to start. onCreate wires the buttons, sets the title and reason, and shows the
 * amount taken from SessionState or, after recreation, from the saved state. For a successful
 * recharge by a user at the OPEN new-user stage, it fetches or reuses the new-user task JSON and
 * caches it in SessionState. It then posts the step-three text under EVENT_RECHARGE_RESULT, which
 * onEventMainThread shows as a dialog.
 */
package com.symedor.universal.view.main.util.web_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symedor.universal.R;
import com.symedor.universal.model.NewUserTaskReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ProjectConstant;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_3_my.RechargeActivity;
import com.symedor.universal.view.main.util.web_pay.event.PayWebEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

/**
 * 充值状态页面
 */
public class RechargeStatusActivity extends ProjectBaseActivity implements View.OnClickListener {
    
    public static final String KEY_STATUS = "key_status";
    public static final String KEY_REASON = "key_reason";
    private static final String KEY_AMOUNT = "key_amount";
    private int status;
    private String mAmount;
    
    /**
     * On code 0 the raw task JSON is stored as the shared shareUrl, so later visits here and to
     * InvestStatusActivity parse it instead of requesting it again. Other codes show the server
     * text as a toast.
     */
    private HttpCallback callback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {
                SessionState.getInstance().setShareUrl(response.getData());
                NewUserTaskReturn nutr = JsonUtil.fromJson(response.getData(), NewUserTaskReturn.class);
                EventBus.getDefault().post(new PayWebEvent(PayWebEvent.EVENT_RECHARGE_RESULT, nutr.getStep3()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };
    
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(PayWebEvent.EVENT_RECHARGE_RESULT)) {
            String message1 = (String) keyValue.getValue();
            // Same comma rule as the invest result page: ASCII commas take priority, and
            // full-width ones become line breaks only when no ASCII comma is present.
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
        int layout = R.layout.activity_recharge_fail;
    
        // status is assigned only here. 0 picks success and 2 picks processing; 1 or any other
        // value, including a missing extra, keeps the failure layout.
        status = getIntent().getIntExtra(KEY_STATUS, 1);
        switch (status) {
            case 0:
                layout = R.layout.activity_recharge_success;
                break;
            case 1:
                break;
            case 2:
                layout = R.layout.activity_recharge_process;
                break;
        }
        return layout;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Relies on getLayoutId having run during super.onCreate; otherwise status stays at its
        // default 0 and the success branch runs. Failure and processing both bind
        // btn_retry_recharge, so both layouts need that view.
        if (status == 0) {
            mViewHelper.getView(R.id.btn_soon_invest).setOnClickListener(this);
        } else {
            mViewHelper.getView(R.id.btn_retry_recharge).setOnClickListener(this);
        }
        mViewHelper.getView(R.id.btn_enter_account).setOnClickListener(this);
        
        // A status outside 0 to 2 shows the failure layout but sets no title or reason.
        if (status == 0) {
            setToolbarTitle(R.string.recharge_success);
        } else if (status == 1) {
            setToolbarTitle(R.string.recharge_fail);
            String reasonText = getString(R.string.arg_fail_reason, getIntent().getStringExtra(KEY_REASON));
            mViewHelper.setText(R.id.txt_reason, reasonText);
        } else if (status == 2) {
            setToolbarTitle(R.string.recharge_process);
            String reasonText = getString(R.string.arg_fail_reason, getIntent().getStringExtra(KEY_REASON));
            mViewHelper.setText(R.id.txt_reason, reasonText);
        }
        
        mViewHelper.setText(R.id.txt_title_amount, getString(R.string.recharge_amount));
        // The amount comes from SessionState only on first creation, because that value is cleared
        // right after. A recreated activity reads the copy saved in onSaveInstanceState instead.
        mAmount = savedInstanceState != null ? savedInstanceState.getString(KEY_AMOUNT) : SessionState.getInstance().getWechatTitle();
        setAmountText(mAmount);
        
        SessionState.getInstance().setWechatTitle(null);
    
        // Only a successful recharge by a user whose new-user status is OPEN triggers the
        // step-three dialog.
        if (status == 0 && CommonUtils.getNewUserStatus(SessionState.getInstance().getMyData()) == ProjectConstant.NewUserStatus.OPEN) {
            // 提示新手任务完成
            String shareUrl = SessionState.getInstance().getShareUrl();
            if (shareUrl == null) {
                ApiProviderFactory.create().getNewUserTask(mContext, callback);
            } else {
                NewUserTaskReturn nutr = JsonUtil.fromJson(shareUrl, NewUserTaskReturn.class);
                EventBus.getDefault().post(new PayWebEvent(PayWebEvent.EVENT_RECHARGE_RESULT, nutr.getStep3()));
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_AMOUNT, mAmount);
    }
    
    private void setAmountText(String formatText) {
        // The string is passed to MoneyFormat as received, and the yuan unit resource is appended
        // to the result.
        formatText = MoneyFormat.formatPriceFloat(formatText);
        mViewHelper.setText(R.id.txt_amount, formatText + getString(R.string.str_unit_yuan));
    }
    
    @Override
    public void onClick(View view) {
        // Unlike the invest result page, a click starts the next page without finishing this one.
        switch (view.getId()) {
            case R.id.btn_enter_account:
                MainActivity.start(this, 2);
                break;
            
            case R.id.btn_retry_recharge:
                RechargeActivity.start(this);
                break;
            
            case R.id.btn_soon_invest:
                MainActivity.start(this, 1);
                break;
    
        }
    }
    
    /**
     * 启动本Activity
     *
     * @param context 启动者的Context对象
     * @param status  交易状态
     */
    public static void start(Context context, int status) {
        Intent intent = new Intent();
        intent.putExtra(KEY_STATUS, status);
        intent.setClass(context, RechargeStatusActivity.class);
        context.startActivity(intent);
    }
    
    public static void start(Context context, int status, String reason) {
        Intent intent = new Intent();
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_REASON, reason);
        intent.setClass(context, RechargeStatusActivity.class);
        context.startActivity(intent);
    }
    
}
