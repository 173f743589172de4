/*
 * Shows the user's profile and account settings: nickname, masked mobile and email, avatar, real
 * name and ID once a third-party account is open, the bound bank card, risk level, the
 * gesture-lock toggle and the push-message switch. The HTTP callbacks do not touch the views for
 * profile or bank data. They post KeyValue events on EventBus, and onEventMainThread applies them
 * on the main thread, so data flows from request to callback to event and then to refreshViews or
 * showBankInfo. The userInfo map is the state shared between the profile event and refreshViews,
 * and refreshViews in turn starts the bank-card request when a card is bound. Avatar changes pass
 * through onActivityResult and an upload, which then reloads the profile, and logout clears the
 * stored token, avatar, lock pattern and push registration.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.universal.framework.util.ActionListener;
import com.symedor.universal.framework.util.ImagePicker;
import com.symedor.universal.framework.util.ViewValueListener;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.util.PopupHelper;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_3_my.event.BankCardEvent;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.universal.view.util.lock_pattern.LockPatternSetActivity;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.codec.TextCodec;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 用户信息
 *
 */

public class UserInfoActivity extends ProjectBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Profile map parsed from the raw getMyInfo response data. It is null before the first
     * response and again after logout, and while it is null refreshViews changes nothing.
     */
    private Map<String, Object> userInfo;
    private ViewGroup rootView;
    /**
     * Event key private to this page, "UserInfoActivitybus_bank_info" built from the simple class
     * name. bankCardCallback posts under it, so only the eventTag branch below shows bank data.
     */
    private final String eventTag = this.getClass().getSimpleName() + "bus_bank_info";

    /**
     * Routes events by key, and every network result reaches the views through here on the main
     * thread. The chain is first-match, except that EVENT_KEY_3 and eventTag are tested
     * independently inside the last branch.
     */
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);

        if (keyValue.getKey().equals(MyPageEvent.EVENT_RELOAD_PROFILE)) {
            // A MyPageEvent.EVENT_RELOAD_PROFILE reloads the profile. avatarUploadCallback posts this key
            // after a successful upload.
            ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), userInfoCallback);
        } else if (keyValue.getKey().equals(MyPageEvent.EVENT_CLOSE_PAGE)) {
            goBack();
        } else if (keyValue.getKey().equals(BankCardEvent.EVENT_KEY_1)) {
            // EVENT_KEY_1 carries the raw getMyInfo JSON posted by userInfoCallback. It replaces
            // the whole map before the rows are rebuilt.
            userInfo = JsonUtil.parseMap((String)keyValue.getValue());
            refreshViews();
        } else if (keyValue.getKey().equals(BankCardEvent.EVENT_KEY_2)) {
            // EVENT_KEY_2 is posted by logoutCallback on success. The main page opens at tab 0,
            // and the logout button label follows the login state at that moment.
            MainActivity.start(mContext, 0);
            Button btnLogout = mViewHelper.getView(R.id.btnLogout);
            btnLogout.setText(CommonUtils.isLoggedIn() ? R.string.str_quit : R.string.str_login);
        } else {
            if (keyValue.getKey().equals(BankCardEvent.EVENT_KEY_3)) {
                // EVENT_KEY_3 comes from avatarUploadCallback. The profile is fetched again, so
                // the new avatar URL arrives through EVENT_KEY_1.
                ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), userInfoCallback);
            }

            if (keyValue.getKey().equals(eventTag)) {
                // Bank data posted by bankCardCallback under eventTag is shown only when it parses
                // to a non-null map.
                Map<String, Object> dataMap = JsonUtil.parseMap((String) keyValue.getValue());
                if (dataMap != null) {
                    showBankInfo(dataMap);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In initViews the call to refreshViews does nothing, because userInfo is still null. The
        // data comes from the request sent in onResume.
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a "myDetail" Baidu statistics event each time the page comes to the front, with
        // the stored user address as its label.
        StatService.onEvent(getApplicationContext(), "myDetail", UserInfo.getInstance().getAddress());

        ImageView imgSwitch = mViewHelper.getView(R.id.imgSwitch);
        // The toggle shows "on" whenever a lock pattern is stored. It is re-checked on every
        // resume, so a pattern set in LockPatternSetActivity shows on return.
        if (SharedPrefs.getInstance().getString("sp_lock_pattern", "").equals("")) {
            imgSwitch.setImageResource(R.drawable.toggle_green_off);
        } else {
            imgSwitch.setImageResource(R.drawable.toggle_green_on);
        }

        // The profile is fetched again on each resume, but only when logged in. The answer reaches
        // refreshViews through userInfoCallback and EVENT_KEY_1.
        if (CommonUtils.isLoggedIn()) {
            ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), userInfoCallback);
        }
    }

    private void initViews() {
        // Kept as the anchor view for the push-message popup in onCheckedChanged.
        rootView = (ViewGroup) findViewById(R.id.activityBase);
        mViewHelper.getView(R.id.btnHeadPortrait).setOnClickListener(this);
        mViewHelper.getView(R.id.btnUsername).setOnClickListener(this);
        mViewHelper.getView(R.id.btnLogout).setOnClickListener(this);
        mViewHelper.getView(R.id.btnMobile).setOnClickListener(this);
        mViewHelper.getView(R.id.btnEmail).setOnClickListener(this);
        mViewHelper.getView(R.id.btnBankcard).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_peanut_address).setOnClickListener(this);
        mViewHelper.getView(R.id.btnLoginPass).setOnClickListener(this);
        mViewHelper.getView(R.id.btnGesturePass).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_name_title).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_identity_title).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_third_account_title).setOnClickListener(this);
        mViewHelper.getView(R.id.fly_risk_evaluate).setOnClickListener(this);
        setToolbarTitle(getString(R.string.str_user_my_infor));

        CheckBox checkBox = mViewHelper.getView(R.id.ckb_push_message);
        checkBox.setOnCheckedChangeListener(this);
        // Push is treated as on (default true) until the user turns it off. Here setChecked does
        // run onCheckedChanged, but isPressed is false, so nothing is saved or prompted.
        checkBox.setChecked(SharedPrefs.getInstance().getBoolean("sp_is_push_message", true));

        refreshViews();
    }

    /**
     * Rebuilds every profile row from userInfo and also caches the avatar URL in SharedPrefs under
     * "avatar".
     */
    private void refreshViews() {
        if(userInfo != null){
            TextView txtUsername = mViewHelper.getView(R.id.txtUsername);
            SharedPrefs.getInstance().putString("avatar", MapUtil.getString(userInfo, "avatar"));
            txtUsername.setText(MapUtil.getString(userInfo, "nickname"));

            // An empty nickname gets a right arrow, marking the row as settable. Otherwise the
            // arrow is replaced by an empty drawable.
            if (MapUtil.getString(userInfo, "nickname").equals("")) {
                txtUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_gray, 0);
            } else {
                txtUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_empty, 0);
            }

            FrameLayout fly_third_account = mViewHelper.getView(R.id.fly_third_account);
            ImageView line_third_account = mViewHelper.getView(R.id.line_third_account);

            FrameLayout fly_name = mViewHelper.getView(R.id.fly_name);
            ImageView line_name = mViewHelper.getView(R.id.line_name);

            FrameLayout fly_line_identity = mViewHelper.getView(R.id.fly_line_identity);
            ImageView line_identity = mViewHelper.getView(R.id.line_identity);

            // A value of 1 shows the name and ID rows and hides the open-account row. Any other
            // value, including a missing key, shows the opposite set.
            if (MapUtil.getInt(userInfo, "hasOpenThirdAccount") == 1) { // 已开通
                mViewHelper.setText(R.id.txt_name, MapUtil.getString(userInfo, "customerName"));
                mViewHelper.setText(R.id.txt_identity, MapUtil.getString(userInfo, "certNum"));

                fly_name.setVisibility(View.VISIBLE);
                line_name.setVisibility(View.VISIBLE);
                fly_line_identity.setVisibility(View.VISIBLE);
                line_identity.setVisibility(View.VISIBLE);

                fly_third_account.setVisibility(View.GONE);
                line_third_account.setVisibility(View.GONE);
            } else {
                fly_name.setVisibility(View.GONE);
                line_name.setVisibility(View.GONE);
                fly_line_identity.setVisibility(View.GONE);
                line_identity.setVisibility(View.GONE);

                fly_third_account.setVisibility(View.VISIBLE);
                line_third_account.setVisibility(View.VISIBLE);
            }

            // A bound card (1) starts getBankInfo, whose result goes through bankCardCallback and
            // eventTag to showBankInfo. Any other value hides the bank row.
            if (MapUtil.getInt(userInfo, "hasBindBankCard") == 1) {
                ApiProviderFactory.create().getBankInfo(mContext, SharedPrefs.getInstance().getToken(), bankCardCallback);
            } else {
                mViewHelper.getView(R.id.rly_bank_card).setVisibility(View.GONE);
            }

            // Keeps the first three and last four digits of the mobile number, for example
            // "13812345678" becomes "138" + "****" + "5678" = "138****5678".
            String mobileNO = MapUtil.getString(userInfo, "mobile");
            String mobile = mobileNO.substring(0, 3) + "****" + mobileNO.substring(7, mobileNO.length());
            mViewHelper.setText(R.id.txt_mobile, mobile);

            String email = MapUtil.getString(userInfo, "email");
            if (!email.equals("")) {
                if (email.substring(0, email.indexOf("@")).length() > 4) {
                    email = email.substring(0, 4) + "****" + email.substring(email.indexOf("@"));
                } else {
                    email = email.substring(0, email.indexOf("@")) + "****" + email.substring(email.indexOf("@"));
                }
            }
            mViewHelper.setText(R.id.txtEmail, email);

            ImageView imgHeadPortrait = mViewHelper.getView(R.id.imgHeadPortrait);
            // The avatar is loaded only when the image view's tag differs from the avatar URL in
            // the map. The gesture toggle is refreshed only inside this branch too.
            Object imgTag = imgHeadPortrait.getTag();
            if (imgTag == null || !imgTag.toString().equals(MapUtil.getString(userInfo, "avatar"))) {
                Constants.imageLoader.displayImage(MapUtil.getString(userInfo, "avatar"), imgHeadPortrait, Constants.avatarOptions, Constants.imageLoadingListener);
                ImageView imgSwitch = mViewHelper.getView(R.id.imgSwitch);
                if (SharedPrefs.getInstance().getString("sp_lock_pattern", "").equals("")) {
                    imgSwitch.setImageResource(R.drawable.toggle_green_off);
                } else {
                    imgSwitch.setImageResource(R.drawable.toggle_green_on);
                }
            }

            // Read from the MyReturn that userInfoCallback stores before posting EVENT_KEY_1, so
            // it comes from the same response as userInfo.
            mViewHelper.setText(R.id.txt_risk_level, SessionState.getInstance().getMyData().getAssessLabel());
        }
    }

    @Override
    public void onClick(View v) {
        // myData is null until the first profile response arrives, and after logout. The nickname,
        // bank-card and risk entries then do nothing when tapped.
        MyReturn myData = SessionState.getInstance().getMyData();
        switch (v.getId()) {
            case R.id.btnHeadPortrait:
                if (CommonUtils.isLoggedIn()) {
                    // Opens the photo popup anchored on the root view. The chosen picture comes
                    // back through onActivityResult.
                    PopupHelper.showPhotoPopup(this, findViewById(R.id.activityBase));
                } else {
                    LoginActivity.show(this);
                }
                break;

            case R.id.btnUsername:
                if (CommonUtils.isLoggedIn()) {
                    if (myData != null) {
                        ModifyNicknameActivity.start(UserInfoActivity.this);
                    }
                } else {
                    LoginActivity.show(this);
                }
                break;

            case R.id.txt_third_account_title:
                // This page only posts the open-account request; it is handled by whatever listens
                // for EVENT_OPEN_THIRD_ACCOUNT.
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_OPEN_THIRD_ACCOUNT));
                break;

            case R.id.btnEmail:
                if (CommonUtils.isLoggedIn()) {
                    ModifyEmailActivity.start(UserInfoActivity.this);
                } else {
                    LoginActivity.show(this);
                }
                break;

            case R.id.btnBankcard:
                if (myData == null) {
                    break;
                }
                // The bank-card page opens only after a third-party account is open. Otherwise the
                // dialog's OK button posts the same open-account event as the third-account row.
                if (myData.hasOpenThirdAccount()) {
                    BankCardActivity.start(UserInfoActivity.this);
                } else {
                    new AlertDialog.Builder(mContext).setTitle(R.string.str_tip_worm).setMessage(R.string.tip_open_third_account).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_OPEN_THIRD_ACCOUNT));
                        }
                    }).setNegativeButton(R.string.str_cancel, null).show();
                }
                break;

            case R.id.fly_risk_evaluate:
                if (myData == null) {
                    break;
                }
                // With no assess level yet, a wait message is shown. Otherwise the "questionnaire"
                // URL from SessionState is built and opened in WebActivity.
                if (TextUtils.isEmpty(myData.getAssessLevel())) {
                    CommonDialogManager.showMessageRes(this, R.string.please_await);
                } else {
                    String wechatUrl = SessionState.getInstance().getWechatUrl("questionnaire");
                    WebActivity.start(mContext, UrlBuilder.buildUrl(wechatUrl, false, true), "");
                }
                break;

            case R.id.txt_peanut_address:
                AddressListActivity.start(mContext, 0);
                break;

            case R.id.btnLoginPass:
                if (CommonUtils.isLoggedIn()) {
                    PasswordModifyActivity.start(UserInfoActivity.this);
                } else {
                    LoginActivity.show(this);
                }
                break;

            case R.id.btnGesturePass:
                if (CommonUtils.isLoggedIn()) {
                    // With a stored pattern, a tap asks for the gesture to turn it off, through
                    // gestureVerifyListener and then closeGestureCallback. Without one, it opens
                    // the set-up screen.
                    if (!SharedPrefs.getInstance().getString("sp_lock_pattern", "").equals("")) {
                        PopupHelper.showGestureVerifyPopup(this, findViewById(R.id.activityBase), gestureVerifyListener);
                    } else {
                        LockPatternSetActivity.start(UserInfoActivity.this);
                    }
                } else {
                    LoginActivity.show(this);
                }
                break;

            case R.id.btnLogout:
                if (CommonUtils.isLoggedIn()) {
                    // Logs out on the server. Local state is cleared only in logoutCallback, after
                    // a zero response code.
                    AccountProviderFactory.create().logout(null, SharedPrefs.getInstance().getToken(), logoutCallback);
                } else {
                    LoginActivity.show(this);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed screens out setChecked calls made in code, from initViews and from the popup
        // callback, so only real taps save or prompt.
        if (buttonView.isPressed()) {
            if (isChecked) {
                SharedPrefs.getInstance().putBoolean("sp_is_push_message", true);
            } else {
                // Unchecking is not saved here. The popup's boolean result is both stored and
                // written back to the checkbox.
                PopupHelper.showPushMessagePopup(this, rootView, R.drawable.pop_push_message, getString(R.string.popup_content_push_message), new ActionListener() {
                    @Override
                    public void onAction(Object returnValue) {
                        SharedPrefs.getInstance().putBoolean("sp_is_push_message", (boolean) returnValue);
                        ((CheckBox) mViewHelper.getView(R.id.ckb_push_message)).setChecked((boolean) returnValue);
                    }
                });
            }
        }
    }

    /**
     * An empty map leaves the bank row unchanged, and a missing bankCode keeps the current logo. A
     * missing bankName shows the "no card bound" text instead.
     */
    private void showBankInfo(Map<String, Object> map) {
        if (map.size() != 0) {
            String bankCode = MapUtil.getString(map, "bankCode");
            if (!TextUtils.isEmpty(bankCode)) {
                CommonUtils.setBankBackground(bankCode, (ImageView) mViewHelper.getView(R.id.img_bank_logo));
            }

            String bankName = MapUtil.getString(map, "bankName");
            if (TextUtils.isEmpty(bankName)) {
                mViewHelper.setText(R.id.txt_bank_name, getString(R.string.null_bind_card));
            } else {
                mViewHelper.setText(R.id.txt_bank_name, bankName);
            }
        }
    }

    /** callback **/

    /**
     * 退出登录
     */
    private HttpCallback logoutCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // A zero code clears the cached avatar, lock pattern, token, session data and push
            // flag, and unregisters XG push. Any other code shows the server text and opens the
            // login screen.
            if (httpMessage.getCode() == 0) {
                SharedPrefs.getInstance().putString("avatar", "");
                SharedPrefs.getInstance().putString("sp_lock_pattern", "");
                EventBus.getDefault().post(new BankCardEvent(BankCardEvent.EVENT_KEY_2, httpMessage.getData()));
                SessionState.getInstance().setMyData((MyReturn)null);
                SharedPrefs.getInstance().putString("token", "");
                userInfo = null;
                XGPushManager.unregisterPush(mContext);
                SharedPrefs.getInstance().putString("push_user_flag", "");
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
                LoginActivity.show(UserInfoActivity.this);
            }
        }
    };

    /**
     * 银行卡信息返回
     */
    private HttpCallback bankCardCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage httpMessage) {
            // Bank data is posted under eventTag rather than applied here, so onEventMainThread
            // shows it on the main thread.
            if (httpMessage.getCode() == 0) {
                DebugLog.log(httpMessage.getData());
                EventBus.getDefault().post(new MyPageEvent(eventTag, httpMessage.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    /**
     * 获取个人信息
     */
    private HttpCallback userInfoCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // One response is used twice: parsed into MyReturn for SessionState, which onClick and
            // the risk label read, and posted raw as EVENT_KEY_1 for the userInfo map. A non-zero
            // code is ignored without a message.
            if (httpMessage.getCode() == 0) {
                DebugLog.log(httpMessage.getData());
                MyReturn myReturn = JsonUtil.fromJson(httpMessage.getData(), MyReturn.class);
                SessionState.getInstance().setMyData(myReturn);
                SharedPrefs.getInstance().putString("avatar", myReturn.getAvatar());
                EventBus.getDefault().post(new BankCardEvent(BankCardEvent.EVENT_KEY_1, httpMessage.getData()));
            }
        }
    };

    /**
     * 更换头像
     */
    private HttpCallback avatarUploadCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // After a successful upload, EVENT_KEY_3 and EVENT_RELOAD_PROFILE are both posted.
            // onEventMainThread answers each by fetching the profile.
            if (httpMessage.getCode() == 0) {
                EventBus.getDefault().post(new BankCardEvent(BankCardEvent.EVENT_KEY_3, httpMessage.getData()));
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_RELOAD_PROFILE));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    /**
     * 手势验证相关
     */
    private ViewValueListener gestureVerifyListener = new ViewValueListener() {
        @Override
        public void onValue(View view, Object returnValue) {
            // The gesture is checked by calling login with the stored account and the gesture
            // string as the password. closeGestureCallback treats a zero code as a match.
            String gesturePWD = returnValue.toString();
            AccountProviderFactory.create().login(null, SharedPrefs.getInstance().getString("account", ""), gesturePWD, closeGestureCallback);
        }
    };

    /**
     * 关闭手势密码
     */
    private HttpCallback closeGestureCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // On a match, the stored pattern is cleared and the toggle is set off directly. On a
            // mismatch, the pattern stays and the server text is shown.
            if (httpMessage.getCode() == 0) {
                SharedPrefs.getInstance().putString("sp_lock_pattern", "");
                ((ImageView) mViewHelper.getView(R.id.imgSwitch)).setImageResource(R.drawable.toggle_green_off);
                ToastUtil.getInstance().showMessage(mContext, getString(R.string.txt_close_gesture_success));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 0 hands the temp file to
        // ImagePicker.startCrop, and requests 1 and 2 upload the picture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    if (data != null) {
                        // The path comes from ImagePicker's temp file, not from the returned
                        // intent. The intent only has to be non-null. A null or empty path skips
                        // the upload.
                        String avatarFile = ImagePicker.getFilePath(ImagePicker.getTempFile());
                        if (avatarFile != null && !avatarFile.equals("")) {
                            AccountProviderFactory.create().saveAvatar(null, SharedPrefs.getInstance().getToken(), TextCodec.encode(avatarFile), avatarUploadCallback);
                        }
                    }
                    break;
                case 0:
                    ImagePicker.startCrop(ImagePicker.getTempFile(), this, 1, 1, 600, 600, 2);
                    break;
            }
        }
    }

    /**
     * Opens this page with no extras. Every field is loaded from the server in onResume.
     */
    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, UserInfoActivity.class);
        context.startActivity(i);
    }

    /**
     * Lets other screens close this page: the EVENT_CLOSE_PAGE it posts leads to goBack in
     * onEventMainThread.
     */
    public static void postBackEvent() {
        EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_CLOSE_PAGE));
    }
}
