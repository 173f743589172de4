/*
 * Shows the result of a bank card change. It picks a success or failure layout from the status
 * extra, shows a formatted reason on failure, and uses the shared button to start MainActivity
 * with 2.
 */
package com.symedor.universal.view.main.util.web_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symedor.universal.R;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.MainActivity;

/**
 * <p>更换银行卡结果界面</p>
 * 有两种状态：成功和失败
 */
public class ChangeCardStatusActivity extends ProjectBaseActivity implements View.OnClickListener {

    public static final String EXTRA_STATUS = "key_status";
    public static final String EXTRA_REASON = "key_reason";
    private boolean statusSuccess;

    @Override
    protected int getLayoutId() {
        // statusSuccess is set here rather than in onCreate, so onCreate's check depends on
        // getLayoutId having run during super.onCreate; a missing extra means failure.
        statusSuccess = getIntent().getBooleanExtra(EXTRA_STATUS, false);
        return statusSuccess ? R.layout.activity_change_card_success :
                R.layout.activity_change_card_fail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("更换银行卡");
        // The listener is set for both outcomes, so both layouts are expected to contain
        // btn_enter_account.
        mViewHelper.getView(R.id.btn_enter_account).setOnClickListener(this);
        if (!statusSuccess) {
            // Only the failure layout is expected to contain txt_reason, so the reason is read
            // only on this path.
            String reason = getIntent().getStringExtra(EXTRA_REASON);
            reason = getString(R.string.arg_fail_reason, reason);
            mViewHelper.setText(R.id.txt_reason, reason);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter_account: // 进入账户
                MainActivity.start(this, 2);
                break;
        }
    }

    public static void startWithStatus(Context context, boolean isSuccess) {
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS, isSuccess);
        data.setClass(context, ChangeCardStatusActivity.class);
        context.startActivity(data);
    }

    /**
     * The reason is shown only when isSuccess is false.
     */
    public static void startWithReason(Context context, boolean isSuccess, String reason) {
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS, isSuccess);
        data.putExtra(EXTRA_REASON, reason);
        data.setClass(context, ChangeCardStatusActivity.class);
        context.startActivity(data);
    }
}
