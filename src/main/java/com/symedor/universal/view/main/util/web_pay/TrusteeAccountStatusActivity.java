/*
 * Shows the outcome of opening a trustee account. The boolean status extra set by start or
 * startWithReason picks a failure panel with reason text or a success panel with a recharge
 * button. On success it posts a BankCardEvent. For a user still in the REGISTER new-user state, it
 * also fetches or reuses the cached new-user task JSON and announces its step-two text as an
 * ACHIEVE_EVENT. onEventMainThread then shows that text in a congratulation dialog.
 */
package com.symedor.universal.view.main.util.web_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewAnimator;

import com.symedor.universal.R;
import com.symedor.universal.model.NewUserTaskReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ProjectConstant;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_3_my.RechargeActivity;
import com.symedor.universal.view.main.sub_3_my.event.BankCardEvent;
import com.symedor.universal.view.main.sub_3_my.event.OrderEvent;
import com.symedor.universal.view.main.util.web_pay.event.PayWebEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

/**
 * 开通托管账户状态
 */
public class TrusteeAccountStatusActivity extends ProjectBaseActivity implements View.OnClickListener {

    /**
     * These extra keys are shared by both start methods. A missing status reads as false, so the
     * failure panel shows.
     */
    public static final String KEY_STATUS = "key_status";
    public static final String KEY_REASON = "key_reason";

    /**
     * Every key goes to the base handler first; this class acts only on ACHIEVE_EVENT, whose value
     * must be a String.
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);

        if (event.getKey().equals(PayWebEvent.ACHIEVE_EVENT)) {
            String msg = (String) event.getValue();
            // ASCII commas take priority: "a,b，c" becomes "a", line break, "b，c". Full-width
            // commas become line breaks only when the text has no ASCII comma at all.
            if (msg.contains(",")) {
                msg = msg.replace(",", "\n");
            } else if (msg.contains("，")) {
                msg = msg.replace("，", "\n");
            }
            CommonDialogManager.showTitled(this, getString(R.string.tip_congratulate_achieve), msg,
                    getString(R.string.txt_i_know));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trustee_account_status;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewHelper.getView(R.id.btn_enter_account).setOnClickListener(this);

        // Both start(context, false) and a missing extra land here as false and show the failure
        // view.
        boolean success = getIntent().getBooleanExtra(KEY_STATUS, false);
        ViewAnimator viewAnimator = (ViewAnimator) mViewHelper.getView(R.id.vam_status_content);
        if (success) {
            setToolbarTitle(R.string.open_trustee_account_success);

            mViewHelper.getView(R.id.btn_soon_recharge).setOnClickListener(this);
            // Child 1 of the animator is the success panel and child 0 the failure panel; the
            // recharge button gets its listener only on this path.
            viewAnimator.setDisplayedChild(1);
        } else {
            setToolbarTitle(R.string.open_trustee_account_fail);

            viewAnimator.setDisplayedChild(0);

            // The reason extra fills the arg_fail_reason format argument; it is null when the
            // screen was opened by start rather than startWithReason.
            String reason = getString(R.string.arg_fail_reason, getIntent().getStringExtra(KEY_REASON));
            mViewHelper.setText(R.id.txt_reason, reason);
        }

        if (success) {
            // The bank-card event is posted on every success, whatever the user's new-user state.
            EventBus.getDefault().post(new BankCardEvent(BankCardEvent.EVENT_KEY_4));
            // Only REGISTER-state users get the step-two prompt. SessionState's share-url slot
            // caches the task JSON, so later successes in the same session skip the request.
            if (CommonUtils.getNewUserStatus(SessionState.getInstance().getMyData()) == ProjectConstant.NewUserStatus.REGISTER) {
                String shareUrl = SessionState.getInstance().getShareUrl();
                if (shareUrl == null) {
                    ApiProviderFactory.create().getNewUserTask(mContext, userTaskCallback);
                } else {
                    // Cached JSON is parsed and its step-two text posted straight away as a
                    // PayWebEvent with the ACHIEVE_EVENT key.
                    NewUserTaskReturn taskBean = JsonUtil.fromJson(shareUrl, NewUserTaskReturn.class);
                    EventBus.getDefault().post(new PayWebEvent(PayWebEvent.ACHIEVE_EVENT, taskBean.getStep2()));
                }
            }
        }
    }

    /**
     * 新手任务数据回调
     */
    private HttpCallback userTaskCallback = new HttpCallback() {
        // Code 0 means success: the raw data is cached in the share-url slot first, then its
        // step-two text is posted as an OrderEvent keyed ACHIEVE_EVENT. Any other code shows the
        // server's text as a toast.
        @Override
        public void onResponse(HttpMessage msg) {
            if (msg.getCode() == 0) {
                SessionState.getInstance().setShareUrl(msg.getData());
                NewUserTaskReturn returnBean = JsonUtil.fromJson(msg.getData(), NewUserTaskReturn.class);
                EventBus.getDefault().post(new OrderEvent(PayWebEvent.ACHIEVE_EVENT, returnBean.getStep2()));
            } else {
                ToastUtil.getInstance().showMessage(TrusteeAccountStatusActivity.this.mContext, msg.getText());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both buttons open another screen without finishing this one, so back returns here.
        switch (v.getId()) {
            // 进入我的账户
            case R.id.btn_enter_account:
                MainActivity.start(this, 2);
                break;

            // 即将充值
            case R.id.btn_soon_recharge:
                RechargeActivity.start(this);
                break;

        }
    }

    /**
     * A failed result opened this way has no reason extra; startWithReason supplies one.
     */
    public static void start(Context context, boolean success) {
        Intent intent = new Intent();
        intent.putExtra(KEY_STATUS, success);
        intent.setClass(context, TrusteeAccountStatusActivity.class);
        context.startActivity(intent);
    }

    public static void startWithReason(Context context, boolean success, String reason) {
        Intent intent = new Intent();
        intent.putExtra(KEY_STATUS, success);
        intent.putExtra(KEY_REASON, reason);
        intent.setClass(context, TrusteeAccountStatusActivity.class);
        context.startActivity(intent);
    }
}
