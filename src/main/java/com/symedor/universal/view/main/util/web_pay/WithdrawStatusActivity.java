/*
 * Shows a withdrawal result. getLayoutId picks the success or fail layout from the status extra,
 * and a failure reason is shown when one was passed. The amount arrives through SessionState's
 * wechat-subtitle slot. onCreate reads that slot once and then clears it, and the saved instance
 * state keeps the amount across recreation.
 */
package com.symedor.universal.view.main.util.web_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symedor.universal.R;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;

/**
 * 提现状态
 */
public class WithdrawStatusActivity extends ProjectBaseActivity implements View.OnClickListener {

    public static final String KEY_STATUS = "key_status";
    public static final String KEY_REASON = "key_reason";

    /**
     * This is a bundle key for keeping the amount across recreation; it is never an intent extra.
     */
    private static final String KEY_AMOUNT = "key_amount";

    private boolean isSuccess;
    private String mAmount;

    @Override
    protected int getLayoutId() {
        // isSuccess is assigned here rather than in onCreate, so the branch in onCreate relies on
        // getLayoutId having run before it.
        isSuccess = getIntent().getBooleanExtra(KEY_STATUS, false);
        return isSuccess ? R.layout.activity_withdraw_success : R.layout.activity_withdraw_fail;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewHelper.getView(R.id.btn_enter_account).setOnClickListener(this);

        if (isSuccess) {
            setToolbarTitle(R.string.withdraw_success);
        } else {
            setToolbarTitle(R.string.withdraw_fail);

            // The reason extra fills the arg_fail_reason format argument and is null when started
            // without startWithReason.
            String reason = getString(R.string.arg_fail_reason, getIntent().getStringExtra(KEY_REASON));
            mViewHelper.setText(R.id.txt_reason, reason);
        }

        mViewHelper.setText(R.id.txt_title_amount, getString(R.string.withdraw_amount));
        // A fresh start reads the session slot. A recreated screen must use its saved copy,
        // because the slot is emptied right after the first read.
        mAmount = savedInstanceState != null ? savedInstanceState.getString(KEY_AMOUNT) : SessionState.getInstance().getWechatSubtitle();
        showAmount(mAmount);
        SessionState.getInstance().setWechatSubtitle(null);
    }

    /**
     * 显示提现金额
     */
    private void showAmount(String amount) {
        // The amount string goes through MoneyFormat and then has the yuan unit text appended.
        String amount2 = MoneyFormat.formatPriceFloat(amount);
        mViewHelper.setText(R.id.txt_amount, amount2 + getString(R.string.str_unit_yuan));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This keeps the amount that showAmount displayed, so a recreated screen shows the same
        // value without the session slot.
        outState.putString(KEY_AMOUNT, mAmount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 进入我的账户
            case R.id.btn_enter_account:
                MainActivity.start(this, 2);
                break;

        }
    }

    public static void start(Context context, boolean success) {
        Intent intent = new Intent();
        intent.putExtra(KEY_STATUS, success);
        intent.setClass(context, WithdrawStatusActivity.class);
        context.startActivity(intent);
    }

    public static void startWithReason(Context context, boolean success, String reason) {
        Intent intent = new Intent();
        intent.putExtra(KEY_STATUS, success);
        intent.putExtra(KEY_REASON, reason);
        intent.setClass(context, WithdrawStatusActivity.class);
        context.startActivity(intent);
    }
}
