/*
 * Runs the login screen, which signs a user in with a mobile number and either a password or an
 * SMS code, then loads the account profile before leaving. Clicks start network calls whose
 * callbacks post keyed events on the event bus, and onEventMainThread receives them on the UI
 * thread and runs the next step. A password login is therefore a chain: click, registration check,
 * login request, token storage, profile fetch, navigation. The fields mobile, loginType and
 * hasRegisterType carry state between those steps and must be set before the call whose callback
 * reads them. Text watchers keep the login button enabled only while the inputs have the lengths
 * the current mode needs, and a history of recent numbers, trimmed to five when one is added, is
 * kept as a JSON array in shared preferences.
 */
package com.symedor.universal.view.main.util;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.universal.adapter.FilterableArrayAdapter;
import com.symedor.universal.framework.util.CountDownListener;
import com.symedor.universal.framework.util.CountTimer;
import com.symedor.universal.model.AccountTokenReturn;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.HexEncoder;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.util.dialog.dialog_fragment.VerifyCodeDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentGetTextListener;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.sub_3_my.PasswordResetActivity;
import com.symedor.universal.view.main.sub_3_my.RegisterActivity;
import com.symedor.universal.view.main.sub_3_my.event.OrderEvent;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.util.http.okhttp.callback.ObjectCallback;
import com.symedor.util.java.constant.DatetimeFormat;
import com.symedor.util.java.lang.DateFormatUtils;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 登录界面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class LoginActivity extends ProjectBaseActivity implements
        View.OnClickListener, View.OnTouchListener, AutoCompleteTextView.OnDismissListener,
        DialogFragmentListener {


    /**
     * True while the number history drop-down is open; set when the pull arrow is touched and
     * cleared in onDismiss, so a touch while the list is open is not consumed.
     */
    private boolean mIsPopShow;
    private AutoCompleteTextView edt_phone_num;
    private EditText edt_password, edt_sms_code, edt_code;

    /**
     * Recently used mobile numbers, newest first; null until loaded from preferences or created by
     * savePhoneNum, and replaced by updateHistoryNum on each start.
     */
    private List<String> mNumbers;
    private FilterableArrayAdapter<String> numberAdapter;

    /**
     * Mobile number captured when a login or SMS request begins; later steps such as the SMS login
     * request and the history save read this copy, so it must be set before the registration check
     * is started.
     */
    private String mobile = "";
    /**
     * Preferences key for the time of the last successful SMS send, which lets the resend
     * countdown resume from the stored time rather than restarting at a full wait.
     */
    public static final String SHARED_FILE_REG_SMSCODE_TIME = "regSmsCodeTime";

    /**
     * Running resend countdown, or null; cancelTimeCount stops and clears it so that only one
     * timer drives the send button.
     */
    private CountTimer timeCount = null;
    private String regSmsCodeTime = "";
    /**
     * Values for loginType; they match the ViewFlipper child indexes that changeLoginType shows, 0
     * for the password form and 1 for the SMS form.
     */
    private final int LOGIN_TYPE_PASSWORD = 0, LOGIN_TYPE_SMSCODE = 1;
    /**
     * Current mode; -1 until onCreate sets the password mode, then toggled only by the login-type
     * link.
     */
    private int loginType = -1;
    /**
     * Tells hasRegisterCallBack which step follows a successful registration check: true continues
     * to SMS-code login via EVENT_KEY_15, false continues to fetching an image code before an SMS
     * send via EVENT_KEY_16.
     */
    private boolean hasRegisterType = true;
    /*验证码*/
    private String verifyCode = "";
    /**
     * Event key for a finished login; as a random UUID generated when the class loads, no fixed
     * string can equal it, so only code that references this constant can post it.
     */
    public static final String LOGIN_SUCCESS = UUID.randomUUID().toString();


    /**
     * Main-thread event bus delivery; the network callbacks below post events instead of touching
     * views, and this method dispatches on the key to run the next step of the flow.
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // Image code fetched for the inline verify-code field through codeCallback: kept in obj
        // and shown in img_code.
        if (event.getKey().equals(OrderEvent.EVENT_KEY_10)) {
            obj = (Bitmap) event.getValue();
            ((ImageView) mViewHelper.getView(R.id.img_code)).setImageBitmap(obj);
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_5)) {
            /*验证手机号*/
            mobileFormat();
            /*启动计时器*/
            startTimeCount();
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_12)) {
            /*登录中需要dialog提示查看验证码*/
            mViewHelper.getView(R.id.view_gray_back).setVisibility(View.VISIBLE);
            mViewHelper.getView(R.id.view_verify_code).setVisibility(View.VISIBLE);
            mViewHelper.getView(R.id.btnLogin).setBackgroundResource(R.drawable.shape_rect_cor4_redtrans);
            // The inline code view is now visible, so the watchers require a four-character code
            // before login is enabled again; this request fills img_code through codeCallback and
            // EVENT_KEY_10.
            ApiProviderFactory.create().getVerifyCode(mContext, codeCallback);
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_13)) {
            // Image code for an SMS send, from loginCodeCallback: shown in a dialog whose confirm
            // button passes the typed text to onDialogListener, which requests the SMS.
            obj = (Bitmap) event.getValue();
            BusinessDialogManager.showVerifyCode(mContext, getString(R.string.txt_please_input_code), getString(R.string.str_confirm), getString(R.string.str_cancel), obj, onDialogListener);
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_15)) {
            // SMS login after the registration check: the code must be non-empty and match the SMS
            // code pattern resource; the request uses login type 2 with an empty password and an
            // empty captcha.
            String sms_code = mViewHelper.getText(R.id.edt_sms_code);
            if (sms_code.isEmpty() || sms_code == null) {
                String msg = getString(R.string.info_need_sms);
                ToastUtil.getInstance().showMessage(this, msg);
                return;
            } else {
                if (!Pattern.matches(getString(R.string.str_regular_smscode), mViewHelper.getText(R.id.edt_sms_code))) {
                    String msg1 = getString(R.string.info_need_smscode_format_error);
                    ToastUtil.getInstance().showMessage(this, msg1);
                } else {
                    String captcha = "";
                    if (captcha.equals("")) {
                        ApiProviderFactory.create().login(mContext, mobile, "", sms_code, captcha, "2", loginCallback);
                    }
                }
            }
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_16)) {
            // A registered number asking for an SMS first gets an image code, which arrives as
            // EVENT_KEY_13 and opens the code dialog.
            ApiProviderFactory.create().getVerifyCode(mContext, loginCodeCallback);
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_18)) {
            // Registration check for the login button passed; mobile is re-read from the field, so
            // the number sent is the field's text at this moment.
            mobile = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
            /*区别 登录类型*/
            if (loginType == LOGIN_TYPE_PASSWORD) {
                /*密码登录*/
                String password = edt_password.getText().toString();
                if (password.isEmpty() || password == null) {
                    String msg1 = getString(R.string.info_need_password);
                    ToastUtil.getInstance().showMessage(this, msg1);
                } else {
                    if ("".equals("")) {
                        // The number is pushed to history and stored as the account to prefill
                        // before the server answers, so a failed password attempt is still
                        // recorded.
                        savePhoneNum(true);/*记录登录的mobile*/
                        SharedPrefs.getInstance().putString("account", mobile);
                        /*验证码*/
                        verifyCode = ((EditText) mViewHelper.getView(R.id.edt_code)).getText().toString();
                        // If the code field holds the same text as the placeholder string it
                        // counts as no code and an empty captcha is sent; the password goes out
                        // hex-encoded by HexEncoder with login type 1.
                        if (verifyCode.equals(getString(R.string.txt_please_input_code))) {
                            verifyCode = "";
                        }
                        /*通过mobile+password获得*/
                        ApiProviderFactory.create().login(mContext, mobile, HexEncoder.stringToHex(password),
                                "", verifyCode, "1", loginCallback);
                    } else {
                        ToastUtil.getInstance().showMessage(this, "");
                    }

                }
            } else if (loginType == LOGIN_TYPE_SMSCODE) {
                /*smscode登录前 先判断此用户是否曾注册*/
                hasRegisterType = true;
                // SMS mode checks registration again through hasRegisterCallBack; hasRegisterType
                // is set true first so that callback posts EVENT_KEY_15 and the SMS login runs.
                AccountProviderFactory.create().checkRegistered(null, mobile, hasRegisterCallBack);
            }


        } else if (event.getKey().equals(LOGIN_SUCCESS)) {
            // Posted by myCallback once the profile has been stored in the session.
            String returnInfo = (String) event.getValue();
            loginSuccess(returnInfo);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        viewHandler();
        /**
         * 默认登录类型
         */
        loginType = LOGIN_TYPE_PASSWORD;
        // Starts in password mode: shows flipper child 0 and labels the switch link with the SMS
        // option; the views must already be wired by viewHandler.
        changeLoginType();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch intent while the activity exists only logs; the current form state is kept.
        DebugLog.log("***");
    }

    /**
     * Wires click and touch listeners, caches the input fields, attaches the watchers that gate
     * the login button, loads the number history and prefills the last account.
     */
    private void viewHandler() {
        setToolbarTitle(getString(R.string.str_login));
        // OnClick
        mViewHelper.getView(R.id.btnDelete).setOnClickListener(this);
        mViewHelper.getView(R.id.btnLogin).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_register).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_password_eye).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_password_delete).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_login_type).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_forget_password).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_send_sms).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_update_code).setOnClickListener(this);
        // OnTouch
        mViewHelper.getView(R.id.img_pull_number).setOnTouchListener(this);
        /*验证码*/
        mViewHelper.getView(R.id.img_code).setOnClickListener(this);

        edt_phone_num = (AutoCompleteTextView) mViewHelper.getView(R.id.edt_phone_num);
        edt_phone_num.setOnDismissListener(this);
        edt_password = (EditText) mViewHelper.getView(R.id.edt_password);
        edt_sms_code = (EditText) mViewHelper.getView(R.id.edt_sms_code);
        edt_code = (EditText) mViewHelper.getView(R.id.edt_code);


        // The phone field gets the fuller watcher that also hides the inline code view and
        // rewrites the clipboard; password and image-code fields share the textChanged check; the
        // SMS field has its own 11 and 6 length rule.
        edt_phone_num.addTextChangedListener(setMobileWatcher());
        edt_password.addTextChangedListener(setWatcher());
        edt_code.addTextChangedListener(setWatcher());
        edt_sms_code.addTextChangedListener(setCodeWatcher());
        //history
        initHistoryNum();
        String account = SharedPrefs.getInstance().getString("account");
        if (!TextUtils.isEmpty(account)) {
            edt_phone_num.setText(account);
            edt_phone_num.dismissDropDown();
            edt_phone_num.setSelection(edt_phone_num.length());
        }
    }

    /**
     * 登录成功
     */
    private void loginSuccess(String returnInfo) {
        // Destination after login: with the session flag set the screen just closes; otherwise a
        // pending project index other than -1 opens that project's detail and is reset to -1 so it
        // is used once, and with no index the main screen opens with argument 2.
        if (SessionState.getInstance().getChecked()) {
            finish();
        } else {
            int selectedIndex = SessionState.getInstance().getSelectedIndex();
            if (selectedIndex != -1) {
                ProjectDetailActivity.start(this, selectedIndex);//开标详情
                SessionState.getInstance().setSelectedIndex(-1);
            } else {
                MainActivity.start(this, 2);
            }
        }
    }

    /**
     * Only shows a toast for an empty number or one that fails the phone pattern; it returns
     * nothing, so the EVENT_KEY_5 branch goes on to the countdown either way.
     */
    @Nullable
    private void mobileFormat() {
        String phone_number = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
        if (phone_number == null || phone_number.isEmpty()) {
            String msg = getString(R.string.info_need_mobile);
            ToastUtil.getInstance().showMessage(this, msg);
        } else {
            if (!Pattern.matches(getString(R.string.str_regular_phone), phone_number)) {
                String msg = getString(R.string.info_need_mobile_format_error);
                ToastUtil.getInstance().showMessage(this, msg);
            }
        }
    }

    /**
     * Watcher for the SMS code field: login is enabled only when the number has exactly 11
     * characters and the code exactly 6; for example 11 and 5 keeps it disabled.
     */
    @NonNull
    private TextWatcher setCodeWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * 此处若为短信验证码登陆，
                 * 手机号长度为11且验证码长度为6时
                 * 登陆按钮可用
                 */
                String phoneNumber = edt_phone_num.getText().toString();
                String sms_edt = ((EditText) mViewHelper.getView(R.id.edt_sms_code)).getText().toString();
                if (phoneNumber.length() == 11 && sms_edt.length() == 6) {
                    mViewHelper.getView(R.id.btnLogin).setEnabled(true);

                } else {
                    mViewHelper.getView(R.id.btnLogin).setEnabled(false);
                }


            }
        };
    }

    /**
     * Watcher for the password and image-code fields; it delegates to textChanged, which does not
     * consider the SMS code.
     */
    @NonNull
    private TextWatcher setWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textChanged();
            }
        };
    }

    @NonNull
    private TextWatcher setMobileWatcher() {
        return getTextWatcher();
    }


    /**
     * Watcher for the phone field; every edit of the number hides the inline image-code view and
     * its grey backdrop, then recomputes the button state and the delete icon.
     */
    @NonNull
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read before hiding, so on the edit that hides the view the four-character code
                // rule still applies; on later edits the view is gone and number plus password are
                // enough.
                int visibility = mViewHelper.getView(R.id.view_verify_code).getVisibility();
                mViewHelper.getView(R.id.view_gray_back).setVisibility(View.GONE);
                mViewHelper.getView(R.id.view_verify_code).setVisibility(View.GONE);
                String phoneNumber = edt_phone_num.getText().toString();
                String password = edt_password.getText().toString();
                String codeNumber = ((EditText) mViewHelper.getView(R.id.edt_code)).getText().toString();
                String sms_edt = ((EditText) mViewHelper.getView(R.id.edt_sms_code)).getText().toString();
                if (phoneNumber == null || phoneNumber.isEmpty()) {
                    mViewHelper.getView(R.id.view_mobile_delete).setVisibility(View.GONE);
                } else {
                    mViewHelper.getView(R.id.view_mobile_delete).setVisibility(View.VISIBLE);
                }
                // Password path needs 11 characters and at least 6, so 11 and 6 enables while 10
                // and 8 does not; with the code view shown the code must be exactly 4; failing
                // that, an 11-character number with a 6-character SMS code also enables.
                if (phoneNumber.length() == 11 && password.length() >= 6) {
                    /*填写了验证码，则判断是否符合条件*/
                    if (visibility == View.VISIBLE) {
                        if (codeNumber.length() == 4) {
                            mViewHelper.getView(R.id.btnLogin).setEnabled(true);
                        } else {
                            mViewHelper.getView(R.id.btnLogin).setEnabled(false);
                        }
                    } else {
                        mViewHelper.getView(R.id.btnLogin).setEnabled(true);
                    }
                } else if (phoneNumber.length() == 11 && sms_edt.length() == 6) {
                    /*短信验证码登录*/
                    mViewHelper.getView(R.id.btnLogin).setEnabled(true);
                } else {
                    mViewHelper.getView(R.id.btnLogin).setEnabled(false);
                }
                /**
                 * 检查剪切板的内容
                 */
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Rewrites the clipboard on every phone edit, removing whitespace, hyphens and the
                // +86 prefix, so a copied '+86 123-4567-8901' pastes as '12345678901', which meets
                // the 11-character rule.
                if (cm != null) {
                    if (cm.getText() != null && !cm.getText().equals(""))
                        cm.setText(cm.getText().toString().replaceAll("\\s", "").replaceAll("\\-", "").replace("+86", ""));
                }
            }
        };
    }

    /**
     * Whether the password is currently shown as plain text; flipped by the eye button.
     */
    private boolean isVisible = false;

    /**
     * Same password-path rule as the phone watcher, without the SMS alternative and without hiding
     * the code view.
     */
    private void textChanged() {
        int visibility = mViewHelper.getView(R.id.view_verify_code).getVisibility();
        String phoneNumber = edt_phone_num.getText().toString();
        String passNumber = edt_password.getText().toString();
        String codeNumber = ((EditText) mViewHelper.getView(R.id.edt_code)).getText().toString();

        if (phoneNumber.length() == 11 && passNumber.length() >= 6) {

            /*填写了验证码，则判断是否符合条件*/
            if (visibility == View.VISIBLE) {
                if (codeNumber.length() == 4) {
                    mViewHelper.getView(R.id.btnLogin).setEnabled(true);
                } else {
                    mViewHelper.getView(R.id.btnLogin).setEnabled(false);
                }
            } else {
                mViewHelper.getView(R.id.btnLogin).setEnabled(true);
            }
        } else {
            mViewHelper.getView(R.id.btnLogin).setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the history list from preferences each time the screen becomes visible,
        // replacing the in-memory list.
        updateHistoryNum();
    }

    @Override
    protected void onResume() {
        // Records an analytics event with the stored user address on every resume.
        super.onResume();
        /*百度统计*/
        StatService.onEvent(getApplicationContext(), "loginByPassword", UserInfo.getInstance().getAddress());
    }

    @Override
    protected void onStop() {
        // Persists the current history, including single deletions made in the drop-down, without
        // adding a number.
        savePhoneNum(false);
        super.onStop();
    }

    /**
     * Hides the soft keyboard for every click, then dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        /*隐藏软键盘*/
        ((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (v.getId()) {
            // 删除
            case R.id.btnDelete:
                mViewHelper.setText(R.id.edt_phone_num, "");
                break;
            // 清除密码
            case R.id.btn_password_delete:
                mViewHelper.setText(R.id.edt_password, "");
                break;
            // 密码可见不可见
            case R.id.btn_password_eye:
                if (!isVisible) {
                    //选择状态 显示明文--设置为可见的密码
                    edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ((ImageView) mViewHelper.getView(R.id.img_password_eye)).setImageResource(R.drawable.icon_eye_open);
                } else
                {
                    //默认状态显示密码--设置文本 要一起写才能起作用
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ((ImageView) mViewHelper.getView(R.id.img_password_eye)).setImageResource(R.drawable.icon_eye_close);
                }
                // The flag flips after the input type is set; the selection is then put back at
                // the end of the text.
                isVisible = !isVisible;
                //切换后将EditText光标置于末尾
                CharSequence charSequence = edt_password.getText();
                if (charSequence instanceof Spannable) {
                    Selection.setSelection((Spannable) charSequence, charSequence.length());
                }
                break;
            case R.id.btn_send_sms:
                // Rapid repeat clicks are ignored; hasRegisterType false makes the registration
                // check continue to the image-code dialog rather than to SMS login.
                if (!CommonUtils.isRapidClick()) {
                    mobile = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
                    hasRegisterType = false;
                    /*检查是否已注册*/
                    AccountProviderFactory.create().checkRegistered(null, mobile, hasRegisterCallBack);
                }
                break;
            case R.id.img_code:
                // Both the code image and its refresh button request a new image code for the
                // inline field.
                ApiProviderFactory.create().getVerifyCode(mContext, codeCallback);
                break;
            case R.id.btn_update_code:
                ApiProviderFactory.create().getVerifyCode(mContext, codeCallback);
                break;
            // 注册
            case R.id.txt_register:
                RegisterActivity.start(mContext);
                break;
            // 切换登陆
            case R.id.txt_login_type:
                // Switching modes clears the password and image code and hides the inline code
                // view, so the button rules start from an empty form in the new mode.
                edt_password.setText("");
                ((EditText) mViewHelper.getView(R.id.edt_code)).setText("");
                if (loginType == LOGIN_TYPE_PASSWORD) {
                    loginType = LOGIN_TYPE_SMSCODE;
                } else if (loginType == LOGIN_TYPE_SMSCODE) {
                    loginType = LOGIN_TYPE_PASSWORD;
                }
                changeLoginType();
                mViewHelper.getView(R.id.view_gray_back).setVisibility(View.GONE);
                mViewHelper.getView(R.id.view_verify_code).setVisibility(View.GONE);
                break;
            // 忘记密码
            case R.id.txt_forget_password:
                PasswordResetActivity.start(mContext);
                break;
            // 登录
            case R.id.btnLogin:
                // Login button: the number is validated locally first, and only a non-empty number
                // matching the phone pattern reaches the registration check, whose success arrives
                // as EVENT_KEY_18.
                mobile = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
                String msg = "";
                if (mobile == null || mobile.isEmpty()) {
                    msg = getString(R.string.info_need_mobile);
                    ToastUtil.getInstance().showMessage(this, msg);
                } else {
                    if (!Pattern.matches(getString(R.string.str_regular_phone), mobile)) {
                        msg = getString(R.string.info_need_mobile_format_error);
                        ToastUtil.getInstance().showMessage(this, msg);
                    } else {
                        /*检查是否已注册*/
                        AccountProviderFactory.create().checkRegistered(null, mobile, hasRegisterLoginCallBack);
                    }

                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN while the list is closed is consumed; it opens the history drop-down
        // and rotates the arrow, which onDismiss rotates back.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ImageView imgPull = (ImageView) mViewHelper.getView(R.id.img_pull_number);
                if (!mIsPopShow) {
                    mIsPopShow = true;
                    imgPull.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_up));
                    edt_phone_num.showDropDown();
                    return true;
                }

                break;
            default:
                return false;
        }

        return false;
    }


    @Override
    public void onDismiss() {
        // Runs whenever the history drop-down closes, so the flag and arrow reset even when it
        // closes without a touch on the arrow.
        mIsPopShow = false;
        ((ImageView) mViewHelper.getView(R.id.img_pull_number)).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_down));
    }

    /**
     * Shows the form for loginType, flipper child 0 or 1, and labels the switch link with the
     * other mode; any other value leaves the views unchanged.
     */
    private void changeLoginType() {
        if (loginType == LOGIN_TYPE_PASSWORD) {
            if (((ViewFlipper) mViewHelper.getView(R.id.viewSwitcher)).getDisplayedChild() != 0) {
                ((ViewFlipper) mViewHelper.getView(R.id.viewSwitcher)).setDisplayedChild(0);
            }
            mViewHelper.setText(R.id.txt_login_type, getString(R.string.info_login_by_smscode));
        } else if (loginType == LOGIN_TYPE_SMSCODE) {
            if (((ViewFlipper) mViewHelper.getView(R.id.viewSwitcher)).getDisplayedChild() != 1) {
                ((ViewFlipper) mViewHelper.getView(R.id.viewSwitcher)).setDisplayedChild(1);
            }
            mViewHelper.setText(R.id.txt_login_type, getString(R.string.info_login_by_password));
        }
    }

    /**
     * Entry point both for requesting a new SMS and for resuming a countdown; initTimeCount
     * decides which.
     */
    public void startTimeCount() {
        initTimeCount();
    }

    private void initTimeCount() {
        cancelTimeCount();
        regSmsCodeTime = SharedPrefs.getInstance().getString(SHARED_FILE_REG_SMSCODE_TIME, "");
        // Remaining wait is 60000 minus the time since the stored send time; a difference of 20000
        // leaves 40000, counted down in steps of 1000. With nothing stored or the wait used up,
        // the number is checked and a new SMS requested, and its success stores the time and calls
        // back here so the second pass runs the timer.
        long intervalTime = 60000L - MoneyFormat.getTimeDifference(regSmsCodeTime, DateFormatUtils.formatNow(DatetimeFormat.YYYYMMDDHHMMSSS));

        if (regSmsCodeTime.equals("") || intervalTime <= 0) {
            mobile = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
            String msg = "";
            if (mobile.equals("")) {
                msg = getString(R.string.info_need_mobile);
                ToastUtil.getInstance().showMessage(this, msg);
            } else if (!Pattern.matches(getString(R.string.str_regular_phone), mobile)) {
                msg = getString(R.string.info_need_mobile_format_error);
                ToastUtil.getInstance().showMessage(this, msg);
            } else {
                /*注册需要getSms*/
                AccountProviderFactory.create().sendSmsCode(null, mobile, sendSmsCodeCallback);
            }
        } else {
            timeCount = new CountTimer(intervalTime, 1000L, new CountDownListener() {
                @Override
                public void onFinish() {
                    mViewHelper.setText(R.id.btn_send_sms, getResources().getString(R.string.btn_send_sms));
                    mViewHelper.getView(R.id.btn_send_sms).setEnabled(true);
                    mViewHelper.getView(R.id.btn_send_sms).setBackgroundResource(R.drawable.shape_rect_cor15_yellow);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // The button shows whole seconds left, so 39500 gives 39, and stays disabled
                    // until onFinish restores its text, enablement and background.
                    String info = String.format(
                            getString(R.string.str_sms_code_use_time), millisUntilFinished / 1000);
                    mViewHelper.setText(R.id.btn_send_sms, info);
                    mViewHelper.getView(R.id.btn_send_sms).setEnabled(false);
                    mViewHelper.getView(R.id.btn_send_sms).setBackgroundResource(R.drawable.shape_rect_cor15_gray_stroke_gray);
                }
            });
            timeCount.start();
        }
    }

    /**
     * Stops and drops the current timer so a restarted countdown never runs alongside an old one.
     */
    private void cancelTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * Builds the drop-down from the JSON array stored under sp_phone_num_history; with nothing
     * stored no adapter is set and the field offers no suggestions.
     */
    private void initHistoryNum() {
        String number = SharedPrefs.getInstance().getString("sp_phone_num_history");
        if (!TextUtils.isEmpty(number)) {
            mNumbers = JSONArray.parseArray(number, String.class);
            numberAdapter = new FilterableArrayAdapter<String>(
                    mContext, R.layout.item_phone_num, R.id.txt_number, mNumbers);
            numberAdapter.setOnItemDeleteListener(new FilterableArrayAdapter.OnItemDeleteListener() {
                @Override
                public void onItemDelete(int position) {
                    // Position -1 opens a confirmation dialog with the clear-all history message
                    // and this activity as listener, answered in onDialogClick; any other position
                    // removes that one number from the list and the adapter.
                    if (position == -1) {
                        CommonDialogManager
                                .showStandardRes(mContext, R.string.str_tip_worm,
                                        R.string.str_tip_confirm_clean_all_history,
                                        R.string.str_confirm, R.string.str_cancel,
                                        LoginActivity.this);

                    } else {
                        mNumbers.remove(position);
                        numberAdapter.remove(numberAdapter.getItem(position));
                    }

                }
            });
            edt_phone_num.setAdapter(numberAdapter);
        }
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        // Confirm empties the history list and the adapter, which onStop then saves; any other
        // button reopens the drop-down.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mNumbers.clear();
            numberAdapter.clear();
            return;
        } else {
            edt_phone_num.showDropDown();
            return;
        }

    }

    private void updateHistoryNum() {
        // Leaves mNumbers as it was when nothing is stored.
        String historyPhoneNum = SharedPrefs.getInstance().getString("sp_phone_num_history");
        if (!TextUtils.isEmpty(historyPhoneNum)) {
            mNumbers = JSONArray.parseArray(historyPhoneNum, String.class);
        }
    }

    /**
     * Writes the history to preferences and returns whether the write succeeded. With push, mobile
     * goes first unless already present, in which case it returns false and nothing is written;
     * the list is then trimmed to five, so pushing f onto a,b,c,d,e gives f,a,b,c,d.
     */
    private boolean savePhoneNum(boolean push) {
        if (mNumbers == null) {
            mNumbers = new ArrayList<String>();
        }
        if (push) {
            String tel = mobile;
            if (mNumbers.contains(tel)) {
                return false;
            } else {
                mNumbers.add(0, tel);
            }

            if (mNumbers.size() > 5) {
                mNumbers.remove(mNumbers.size() - 1);
            }
        }
        String historyPhones = JSONArray.toJSONString(mNumbers);
        return SharedPrefs.getInstance().putString("sp_phone_num_history", historyPhones);
    }


    /**
     * 图片验证码
     */
    private Bitmap obj;
    /**
     * 图片验证码弹框需要的监听器
     */
    DialogFragmentGetTextListener onDialogListener = new DialogFragmentGetTextListener() {
        // Confirm in the image-code dialog: sends the typed code with the field's current number
        // to request an SMS, then removes the dialog; the answer arrives in smsCodeCallback.
        @Override
        public void onDialogClick(DialogInterface dialog, String str) {
            String mobile = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
            ApiProviderFactory.create().sendVerifyCode(null, mobile, str, smsCodeCallback);
            BusinessDialogManager.removeFragment(mContext, VerifyCodeDialogFragment.class.getSimpleName());
        }

        // Tapping the dialog image requests a new code through codeCallback, which delivers it as
        // EVENT_KEY_10 to img_code.
        @Override
        public void onImageClick() {
            ApiProviderFactory.create().getVerifyCode(mContext, codeCallback);

        }
    };
    /*短信验证码回调*/
    private HttpCallback smsCodeCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(HttpMessage responseText) {
            // Code 0 means the SMS request was accepted and EVENT_KEY_5 leads to the countdown;
            // otherwise a fresh image code is fetched, reopening the dialog through EVENT_KEY_13,
            // and the server text is shown.
            if (responseText.getCode() == 0) {
                OrderEvent orderEvent = new OrderEvent(OrderEvent.EVENT_KEY_5);
                EventBus.getDefault().post(orderEvent);
            } else {
                ApiProviderFactory.create().getVerifyCode(mContext, loginCodeCallback);
                ToastUtil.getInstance().showMessage(mContext, responseText.getText());
            }
        }
    };
    /*短信验证码回调*/
    private HttpCallback sendSmsCodeCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(HttpMessage responseText) {
            // Success records the send time under SHARED_FILE_REG_SMSCODE_TIME before restarting,
            // so initTimeCount finds a wait of about 60000 and runs the timer instead of sending
            // again.
            if (responseText.getCode() == 0) {
                ToastUtil.getInstance().showMessage(mContext, getResources().getString(R.string.info_sms_code));
                regSmsCodeTime = DateFormatUtils.formatNow(DatetimeFormat.YYYYMMDDHHMMSSS);
                SharedPrefs.getInstance().putString(SHARED_FILE_REG_SMSCODE_TIME, regSmsCodeTime);
                startTimeCount();
            } else {
                /*提示错误信息获取验证码失败*/
                ToastUtil.getInstance().showMessage(mContext, responseText.getText());
            }

        }
    };


    private HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage responseText) {
            // Code 0 carries the token, which is stored and then used to fetch the profile through
            // myCallback. Codes 2 and 3 in password mode post EVENT_KEY_12, which shows the inline
            // image-code field for the retry; in SMS mode they show nothing. Other codes show the
            // server text.
            if (responseText.getCode() == 0) {
                /*存入token*/
                AccountTokenReturn accountTokenReturn = JsonUtil.fromJson(responseText.getData(), AccountTokenReturn.class);
                SharedPrefs.getInstance().putString("token", accountTokenReturn.getToken());

                /*加载myCallback获取账户信息*/
                ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), myCallback);
            } else if (responseText.getCode() == 2 || responseText.getCode() == 3) {
                /*登陆错误弹窗要求输入验证码*/
                if (loginType == LOGIN_TYPE_PASSWORD) {
                    OrderEvent orderEvent = new OrderEvent(OrderEvent.EVENT_KEY_12, responseText);
                    EventBus.getDefault().post(orderEvent);
                    ToastUtil.getInstance().showMessage(mContext, responseText.getText());
                }
            } else {
                ToastUtil.getInstance().showMessage(mContext, responseText.getText());
            }
        }
    };

    /**
     * 用户信息回调
     */
    private HttpCallback myCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(HttpMessage responseText) {
            // Profile loaded: the account id is stored as the push user flag and the profile put
            // into the session, EVENT_KEY_20 is posted for any subscriber, and LOGIN_SUCCESS with
            // the server text makes this screen navigate; a null parse does none of this.
            if (responseText.getCode() == 0) {
                MyReturn myReturn = JsonUtil.fromJson(responseText.getData(), MyReturn.class);
                if (myReturn != null) {
                    String accountId = myReturn.getAccountId();
                    SharedPrefs.getInstance().putString("push_user_flag", accountId);
                    SessionState.getInstance().setMyData(myReturn);
                    OrderEvent orderEvent = new OrderEvent(OrderEvent.EVENT_KEY_20);
                    EventBus.getDefault().post(orderEvent);
                    OrderEvent jOrderEvent = new OrderEvent(LOGIN_SUCCESS, responseText.getText());
                    EventBus.getDefault().post(jOrderEvent);
                }
            } else {
                ToastUtil.getInstance().showMessage(LoginActivity.this, responseText.getText());
            }
        }
    };
    private ObjectCallback loginCodeCallback = new ObjectCallback() {
        @Override
        public void onResponse(Object response) {
            // Image code for the SMS-send dialog, forwarded as EVENT_KEY_13 so the dialog is built
            // in onEventMainThread.
            Bitmap bitmap = (Bitmap) response;
            OrderEvent orderEvent = new OrderEvent(OrderEvent.EVENT_KEY_13, bitmap);
            EventBus.getDefault().post(orderEvent);
        }

        @Override
        public void onError(Request request, Exception exception) {

        }
    };
    /*登录界面图片验证码回调*/
    private ObjectCallback codeCallback = new ObjectCallback() {
        @Override
        public void onResponse(Object response) {
            // Image code for the inline field, forwarded as EVENT_KEY_10.
            Bitmap bitmap = (Bitmap) response;
            OrderEvent orderEvent = new OrderEvent(OrderEvent.EVENT_KEY_10, bitmap);
            EventBus.getDefault().post(orderEvent);
        }

        @Override
        public void onError(Request request, Exception exception) {

        }
    };

    /*监测是否注册过*/
    private HttpCallback hasRegisterLoginCallBack = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage respnoseText) {
            // Used only by the login button; success hands off to EVENT_KEY_18, which then
            // branches on loginType.
            if (respnoseText.getCode() == 0) {
                OrderEvent orderEvent = new OrderEvent(OrderEvent.EVENT_KEY_18, respnoseText);
                EventBus.getDefault().post(orderEvent);
            } else {
                ToastUtil.getInstance().showMessage(mContext, respnoseText.getText());
            }
        }
    };
    /*监测是否注册过*/
    private HttpCallback hasRegisterCallBack = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage respnoseText) {
            // Shared by the SMS send button and SMS-mode login; hasRegisterType, set just before
            // each call, picks the follow-up event, and a non-zero code shows the server text and
            // ends the flow.
            if (respnoseText.getCode() == 0) {
                if (hasRegisterType) {
                    OrderEvent orderEvent = new OrderEvent(OrderEvent.EVENT_KEY_15, respnoseText);
                    EventBus.getDefault().post(orderEvent);
                } else {
                    OrderEvent orderEvent = new OrderEvent(OrderEvent.EVENT_KEY_16, respnoseText);
                    EventBus.getDefault().post(orderEvent);
                }

            } else {
                ToastUtil.getInstance().showMessage(mContext, respnoseText.getText());
            }

        }
    };


    /**
     * 打开登录界面
     *
     * @param context
     */
    public static void show(Context context) {
        // Plain explicit intent with no extras; the screen takes its prefill from preferences, not
        // from the intent.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

}
