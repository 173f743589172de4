/*
 * Shows the outcome of a binding attempt, chosen by the boolean status extra. The ViewAnimator
 * displays child 1 on success, or child 0 on failure along with a formatted reason and the
 * enter-account button, which starts MainActivity with 2. Two static starters build the intents
 * with or without a reason.
 */
package com.symedor.universal.view.main.util.web_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewAnimator;

import com.symedor.universal.R;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.MainActivity;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

public class BindStatusActivity extends ProjectBaseActivity implements View.OnClickListener {

    public static final String EXTRA_STATUS = "key_status";
    public static final String EXTRA_REASON = "key_reason";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so the failure view is the default.
        boolean success = getIntent().getBooleanExtra(EXTRA_STATUS, false);
        ViewAnimator animator = (ViewAnimator) mViewHelper.getView(R.id.vam_status_content);
        if (success) {
            setToolbarTitle(R.string.open_bind_success);
            animator.setDisplayedChild(1);
        } else {
            setToolbarTitle(R.string.open_bind_fail);
            // The enter-account button gets its listener only on the failure path.
            mViewHelper.getView(R.id.btn_enter_account).setOnClickListener(this);
            animator.setDisplayedChild(0);
            String reason = getIntent().getStringExtra(EXTRA_REASON);
            // The reason extra is formatted into arg_fail_reason; startWithStatus puts no reason
            // in the intent.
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

    /**
     * On code 0 opens PayWebActivity at the URL from the response data and closes this screen; any
     * other code shows the server message as a toast.
     */
    private HttpCallback bindCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {
                String url = response.getData();
                PayWebActivity.start(mContext, url);
                finish();
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };

    /**
     * Sets only the status extra, with no reason.
     */
    public static void startWithStatus(Context context, boolean isSuccess) {
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS, isSuccess);
        data.setClass(context, BindStatusActivity.class);
        context.startActivity(data);
    }

    public static void startWithReason(Context context, boolean isSuccess, String reason) {
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS, isSuccess);
        data.putExtra(EXTRA_REASON, reason);
        data.setClass(context, BindStatusActivity.class);
        context.startActivity(data);
    }

}
