/*
 * Guides a user through four onboarding steps (register, open an account, recharge, invest) and
 * shows each step as either a call to action or finished. onStart fetches the user's profile when
 * logged in, and userTaskCallback stores the result and posts EVENT_USER_DATA_LOADED. The matching
 * branch of onEventMainThread turns the profile into a NewUserStatus with updateStatus, then
 * relabels and enables the four step views with applyStatus. onClick routes each tap by the
 * current status, so taps on step views do nothing until a status is known.
 */
package com.symedor.universal.view.main.sub_1_home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symedor.universal.R;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ProjectConstant;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_1_home.helper.HomeEventIds;
import com.symedor.universal.view.main.sub_3_my.RechargeActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.KeyValue;

/**
 * @Description: 新手任务页面
 */

public class NewUserTaskActivity extends ProjectBaseActivity implements View.OnClickListener {

    /**
     * Latest profile from getMyInfo. It stays null until the first successful response, and
     * updateStatus reads it.
     */
    private MyReturn myReturn;

    private TextView registerText, openText, rechargeText, investText;

    /**
     * Current onboarding step. It is null while logged in and no profile has arrived, and onClick
     * ignores step taps in that state.
     */
    private ProjectConstant.NewUserStatus status;

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);

        // Closing is driven by event, so another screen can dismiss this one by posting
        // EVENT_CLOSE_NEW_USER_TASK.
        if (keyValue.getKey().equals(HomeEventIds.EVENT_CLOSE_NEW_USER_TASK)) {
            finish();
        } else if (keyValue.getKey().equals(HomeEventIds.EVENT_USER_DATA_LOADED)) {
            updateStatus();
            // The status is also published to SessionState so that code outside this activity can
            // read the same step.
            SessionState.getInstance().setNewUserStatus(status);
            applyStatus(status);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setToolbarTitle(R.string.str_new_user_task);
        registerText = (TextView) mViewHelper.findViewById(R.id.txt_step_register);
        registerText.setOnClickListener(this);
        openText = (TextView) mViewHelper.findViewById(R.id.txt_step_open);
        openText.setOnClickListener(this);
        rechargeText = (TextView) mViewHelper.findViewById(R.id.txt_step_recharge);
        rechargeText.setOnClickListener(this);
        investText = (TextView) mViewHelper.findViewById(R.id.txt_step_invest);
        investText.setOnClickListener(this);
        mViewHelper.findViewById(R.id.txt_invest_soon).setOnClickListener(this);

        ImageView imgTop = (ImageView) mViewHelper.findViewById(R.id.img_novice_header);
        // The header drawable is loaded through Glide with centerCrop rather than set directly, so
        // it is scaled to fill the ImageView.
        Glide.with(this).load(Integer.valueOf(R.drawable.img_novice_header)).centerCrop().into(imgTop);
        // Computes a status before any tap so onClick can route. Only applyStatus changes the step
        // labels, and it runs here only after the profile arrives.
        updateStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged-out users get no request; for them updateStatus already yields UNLOGIN without a
        // profile.
        if (CommonUtils.isLoggedIn()) {
            ApiProviderFactory.create().getMyInfo(mContext, SharedPrefs.getInstance().getToken(), userTaskCallback);
        }
    }

    /**
     * On code 0 the profile is parsed, cached in SessionState, its avatar saved under the "avatar"
     * key, and EVENT_USER_DATA_LOADED posted. Any other code shows the server's text as a toast.
     */
    private HttpCallback userTaskCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage msg) {
            if (msg.getCode() == 0) {
                myReturn = JsonUtil.fromJson(msg.getData(), MyReturn.class);
                SessionState.getInstance().setMyData(myReturn);
                SharedPrefs.getInstance().put("avatar", myReturn.getAvatar());
                de.greenrobot.event.EventBus.getDefault().post(new HomeEventIds(HomeEventIds.EVENT_USER_DATA_LOADED));
            } else {
                ToastUtil.getInstance().showMessage(mContext, msg.getText());
            }
        }
    };

    /**
     * The checks run in order, so later steps win. A profile that is no longer a new user is
     * INVEST whatever its flags; a new user who has recharged is RECHARGE even without an opened
     * third-party account. When logged in with no profile yet, status keeps its previous value.
     */
    private void updateStatus() {
        if (!CommonUtils.isLoggedIn()) {
            status = ProjectConstant.NewUserStatus.UNLOGIN;
        } else if (myReturn != null) {
            if (!myReturn.isNewUser()) {
                status = ProjectConstant.NewUserStatus.INVEST;
            } else if (myReturn.hasRecharged()) {
                status = ProjectConstant.NewUserStatus.RECHARGE;
            } else if (myReturn.hasOpenThirdAccount()) {
                status = ProjectConstant.NewUserStatus.OPEN;
            } else {
                status = ProjectConstant.NewUserStatus.REGISTER;
            }
        }
    }

    /**
     * Each status disables every step up to and including its own. For example, OPEN marks
     * register and open as finished and leaves recharge and invest clickable, while INVEST
     * disables all four.
     */
    private void applyStatus(ProjectConstant.NewUserStatus status) {
        switch (status) {
            case UNLOGIN:
                setRegisterEnabled(true);
                setOpenEnabled(true);
                setRechargeEnabled(true);
                setInvestEnabled(true);
                break;
            case REGISTER:
                setRegisterEnabled(false);
                setOpenEnabled(true);
                setRechargeEnabled(true);
                setInvestEnabled(true);
                break;
            case OPEN:
                setRegisterEnabled(false);
                setOpenEnabled(false);
                setRechargeEnabled(true);
                setInvestEnabled(true);
                break;
            case RECHARGE:
                setRegisterEnabled(false);
                setOpenEnabled(false);
                setRechargeEnabled(false);
                setInvestEnabled(true);
                break;
            case INVEST:
                setRegisterEnabled(false);
                setOpenEnabled(false);
                setRechargeEnabled(false);
                setInvestEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The "invest soon" button always opens MainActivity on tab 1, before the status check, so
        // it works even while status is null.
        if (v.getId() == R.id.txt_invest_soon) {
            MainActivity.start(this, 1);
            return;
        }
        if (status == null) {
            return;
        }
        // Per status: UNLOGIN sends any step tap to login. REGISTER only reacts to open (posts
        // EVENT_OPEN_ACCOUNT) or shows a hint for recharge and invest. OPEN starts recharge or
        // hints for invest. RECHARGE sends any step to MainActivity tab 1. INVEST has no case, and
        // all its steps are disabled anyway.
        switch (status) {
            case UNLOGIN:
                LoginActivity.show(this);
                break;
            case REGISTER:
                switch (v.getId()) {
                    case R.id.txt_step_open:
                        de.greenrobot.event.EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_OPEN_ACCOUNT));
                        break;
                    case R.id.txt_step_recharge:
                    case R.id.txt_step_invest:
                        ToastUtil.getInstance().showMessage(this, getString(R.string.str_new_user_recharger));
                        break;
                }
                break;
            case OPEN:
                switch (v.getId()) {
                    case R.id.txt_step_recharge:
                        RechargeActivity.start(this);
                        break;
                    case R.id.txt_step_invest:
                        ToastUtil.getInstance().showMessage(this, getString(R.string.str_new_user_investment));
                        break;
                }
                break;
            case RECHARGE:
                MainActivity.start(this, 1);
                break;
        }
    }

    /**
     * Enabled shows the step's call-to-action text; disabled shows the shared finished text. A
     * disabled TextView no longer delivers taps to onClick. The three setters below follow the
     * same pattern.
     */
    private void setRegisterEnabled(boolean enabled) {
        if (enabled) {
            registerText.setText(R.string.txt_click_register);
        } else {
            registerText.setText(R.string.txt_has_finish);
        }
        registerText.setEnabled(enabled);
    }

    private void setOpenEnabled(boolean enabled) {
        if (enabled) {
            openText.setText(R.string.txt_click_open);
        } else {
            openText.setText(R.string.txt_has_finish);
        }
        openText.setEnabled(enabled);
    }

    private void setRechargeEnabled(boolean enabled) {
        if (enabled) {
            rechargeText.setText(R.string.txt_click_recharge);
        } else {
            rechargeText.setText(R.string.txt_has_finish);
        }
        rechargeText.setEnabled(enabled);
    }

    private void setInvestEnabled(boolean enabled) {
        if (enabled) {
            investText.setText(R.string.txt_click_invest);
        } else {
            investText.setText(R.string.txt_has_finish);
        }
        investText.setEnabled(enabled);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewUserTaskActivity.class);
        context.startActivity(intent);
    }

    /**
     * Posts EVENT_NEW_USER on the default bus. This class's own onEventMainThread does not react
     * to that key.
     */
    public static void postNewUserEvent() {
        de.greenrobot.event.EventBus.getDefault().post(new HomeEventIds(HomeEventIds.EVENT_NEW_USER));
    }
}
