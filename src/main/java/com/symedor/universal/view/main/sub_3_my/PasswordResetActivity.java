/*
 * Runs a password reset screen where the user enters a phone number, an SMS code and a new
 * password, and the commit button is enabled only while all three fields reach their required
 * lengths. Tapping send first calls checkRegistered. From there the callbacks post OrderEvent keys
 * back to onEventMainThread, which fetches a captcha image, shows it in a dialog, sends the typed
 * captcha and finally asks for an SMS code. The time of the last successful SMS send is kept in
 * SharedPrefs, so the 60-second resend wait is read back from storage rather than from this
 * object. A successful resetPassword posts a close event after a delay, and onEventMainThread then
 * leaves the page.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.symedor.universal.R;
import com.symedor.universal.framework.util.CountDownListener;
import com.symedor.universal.framework.util.CountTimer;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.dialog_fragment.VerifyCodeDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentGetTextListener;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.sub_3_my.event.OrderEvent;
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

import java.util.regex.Pattern;

public class PasswordResetActivity extends ProjectBaseActivity implements View.OnClickListener {
    /**
     * SharedPrefs key under which sendSmsCodeCallback stores the last successful send time in
     * YYYYMMDDHHMMSSS form, and which requestSmsCode reads to decide between sending and counting
     * down.
     */
    public static final String SMS_CODE_TIME_KEY = "regSmsCodeTime";
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit;
    private CountTimer resendTimer;
    /**
     * An empty value means no send time is recorded, which requestSmsCode treats as free to send
     * at once.
     */
    private String smsSendTime = "";
    /**
     * Chooses the event that captchaImageCallback posts: true posts EVENT_KEY_10, which
     * onEventMainThread here does not handle, and false posts EVENT_KEY_8, which opens the captcha
     * dialog.
     */
    private boolean captchaForVerify = true;
    /**
     * Records which state the eye button last set; it starts false, so the first tap makes the
     * password visible.
     */
    private boolean passwordVisible;
    /**
     * Shows the password delete button only while the field has text, then rechecks whether commit
     * may be enabled.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!s.toString().isEmpty()) {
                mViewHelper.getView(R.id.view_password_delete).setVisibility(View.VISIBLE);
            } else {
                mViewHelper.getView(R.id.view_password_delete).setVisibility(View.GONE);
            }
            updateCommitButton();
        }
    };
    /**
     * The SMS code field has no delete button, so it only rechecks the commit button.
     */
    private TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCommitButton();
        }
    };
    /**
     * Same pattern as the password watcher, but for the phone number's delete icon.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!s.toString().isEmpty()) {
                mViewHelper.getView(R.id.img_num_delete).setVisibility(View.VISIBLE);
            } else {
                mViewHelper.getView(R.id.img_num_delete).setVisibility(View.GONE);
            }

            updateCommitButton();
        }
    };

    /**
     * Handles the captcha dialog: confirm sends the phone number and a non-empty captcha to the
     * server and removes the dialog, while an empty captcha leaves the dialog open and sends
     * nothing.
     */
    DialogFragmentGetTextListener captchaInputListener = new DialogFragmentGetTextListener() {
        @Override
        public void onDialogClick(DialogInterface dialog, String verifyCode) {
            if (!TextUtils.isEmpty(verifyCode)) {
                String mobile = phoneEdit.getText().toString();
                ApiProviderFactory.create().sendVerifyCode(null, mobile, verifyCode, verifyCaptchaCallback);
                BusinessDialogManager.removeFragment(mContext, VerifyCodeDialogFragment.class.getSimpleName());
            }
        }

        @Override
        public void onImageClick() {
            // Set to true so that the refreshed image is posted as EVENT_KEY_10 instead of opening
            // a second dialog through EVENT_KEY_8.
            captchaForVerify = true;
            ApiProviderFactory.create().getVerifyCode(null, captchaImageCallback);
        }
    };

    /**
     * Answers checkRegistered; both paths re-enable the send button that onClick disabled, and
     * code 0 passes the response on as EVENT_KEY_17 to start the captcha fetch.
     */
    private HttpCallback requestCaptchaCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            mViewHelper.getView(R.id.btn_send_sms).setEnabled(true);
        }

        @Override
        public void onResponse(HttpMessage response) {
            mViewHelper.getView(R.id.btn_send_sms).setEnabled(true);
            if (response.getCode() == 0) {
                EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_17, response));
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };
    /**
     * Answers the captcha check; code 0 posts EVENT_KEY_9, which validates the phone and calls
     * sendSms.
     */
    private HttpCallback verifyCaptchaCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {
                EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_9));
                ToastUtil.getInstance().showMessage(mContext, getResources().getString(R.string.info_sms_code));
            } else {
                // A rejected captcha fetches a new image with captchaForVerify unchanged, so after
                // a fetch started by EVENT_KEY_17 the flag is still false and a fresh dialog opens
                // through EVENT_KEY_8.
                ApiProviderFactory.create().getVerifyCode(mContext, captchaImageCallback);
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };
    private ObjectCallback captchaImageCallback = new ObjectCallback() {
        @Override
        public void onResponse(Object response) {
            // The response is cast to Bitmap, so this callback expects getVerifyCode to deliver an
            // image.
            showCaptcha((Bitmap) response);
        }

        @Override
        public void onError(Request request, Exception e) {
            // On a failed image fetch the error is only printed, so no dialog or refresh follows.
            e.printStackTrace();
        }

        public void showCaptcha(Bitmap captchaImage) {
            if (captchaForVerify) {
                EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_10, captchaImage));
            } else {
                EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_8, captchaImage));
            }
        }
    };
    private HttpCallback resetPasswordCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage result) {
            if (result.getCode() == 0) {
                ToastUtil.getInstance().showMessage(PasswordResetActivity.this, result.getText());
                // The page closes about 2.1 s after the success toast, through
                // MyPageEvent.EVENT_CLOSE_PASSWORD_RESET.
                goBackDelayed(2140);
            } else {
                ToastUtil.getInstance().showMessage(mContext, result.getText());
            }
        }
    };
    /**
     * On success the send time is stored before sendSms runs, so requestSmsCode now finds less
     * than 60 s elapsed and starts the countdown instead of sending again.
     */
    private HttpCallback sendSmsCodeCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {
                ToastUtil.getInstance().showMessage(mContext, getResources().getString(R.string.info_sms_code));
                smsSendTime = DateFormatUtils.formatNow(DatetimeFormat.YYYYMMDDHHMMSSS);
                SharedPrefs.getInstance().put(SMS_CODE_TIME_KEY, smsSendTime);
                sendSms();
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };


    /**
     * Flow: EVENT_KEY_17 fetches the image, EVENT_KEY_8 shows the dialog, EVENT_KEY_9 sends the
     * code or counts down, and MyPageEvent.EVENT_CLOSE_PASSWORD_RESET closes the page.
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        // The base class sees every event first; the branches below only add handling for this
        // page's keys.
        super.onEventMainThread(event);
        if (event.getKey().equals(MyPageEvent.EVENT_CLOSE_PASSWORD_RESET)) {
            goBack();
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_8)) {
            Bitmap bitmap = (Bitmap) event.getValue();
            BusinessDialogManager.showVerifyCode(mContext,
                    getString(R.string.txt_please_input_code), getString(R.string.str_confirm),
                    getString(R.string.str_cancel), bitmap, captchaInputListener);
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_9)) {
            // The number is read from the field again at this point, so any edit made while the
            // dialog was open is what gets validated and sent.
            String smsSend = mViewHelper.getText(R.id.edt_phone_num);
            if (checkPhoneNumber(smsSend)) {
                sendSms();
            }
        } else if (event.getKey().equals(OrderEvent.EVENT_KEY_17)) {
            // Cleared so the fetched image arrives as EVENT_KEY_8 and opens the captcha dialog.
            captchaForVerify = false;
            ApiProviderFactory.create().getVerifyCode(null, captchaImageCallback);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_reset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initViews();
    }

    /**
     * The three EditText fields are assigned before any watcher is attached, because each watcher
     * calls updateCommitButton, which reads all three fields.
     */
    private void initViews() {
        setToolbarTitle(getString(R.string.reset_password));

        mViewHelper.getView(R.id.img_num_delete).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_password_delete).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_send_sms).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_password_eye).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_commit).setOnClickListener(this);


        phoneEdit = (EditText) mViewHelper.getView(R.id.edt_phone_num);
        smsCodeEdit = (EditText) mViewHelper.getView(R.id.edt_sms_code);
        passwordEdit = (EditText) mViewHelper.getView(R.id.edt_password);

        phoneEdit.addTextChangedListener(phoneWatcher);
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    /**
     * Enables commit only when the phone has exactly 11 characters, the code exactly 6, and the
     * password at least 6. For example, a 10-character phone keeps it disabled even if the other
     * two fields are filled.
     */
    private void updateCommitButton() {
        String phone = phoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        if (phone.length() == 11
                && smsCode.length() == 6
                && password.length() >= 6) {
            mViewHelper.getView(R.id.btn_commit).setEnabled(true);
        } else {
            mViewHelper.getView(R.id.btn_commit).setEnabled(false);
        }
    }


    /**
     * Opens the page with no extras; all of its input comes from the user.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PasswordResetActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString();

        String errorMsg;
        switch (v.getId()) {
            case R.id.img_num_delete:
                mViewHelper.setText(R.id.edt_phone_num, "");
                break;
            case R.id.btn_send_sms:
                // Disabled at once to block repeated taps while checkRegistered is in flight;
                // requestCaptchaCallback or the invalid branch below enables it again.
                mViewHelper.getView(R.id.btn_send_sms).setEnabled(false);
                phone = phoneEdit.getText().toString();
                if (checkPhoneNumber(phoneEdit.getText().toString())) {
                    String phoneNumber = phone;
                    AccountProviderFactory.create().checkRegistered(
                            null, phoneNumber, requestCaptchaCallback);
                } else {
                    mViewHelper.getView(R.id.btn_send_sms).setEnabled(true);
                }
                break;
            case R.id.btn_password_eye:
                if (!passwordVisible) {
                    // Changing the input type moves the caret, so the setSelection call below puts
                    // it back at the end of the text.
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ((ImageView) mViewHelper.getView(R.id.img_password_eye)).setImageResource(R.drawable.icon_eye_open);

                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ((ImageView) mViewHelper.getView(R.id.img_password_eye)).setImageResource(R.drawable.icon_eye_close);
                }

                // Flipped only after the type and icon change, so the branch above reads the state
                // from before this tap.
                passwordVisible = !passwordVisible;

                if (passwordEdit != null) {
                    passwordEdit.setSelection(passwordEdit.length());
                }
                break;
            case R.id.btn_password_delete:
                mViewHelper.setText(R.id.edt_password, "");
                break;
            case R.id.btn_commit:
                String smsCode = smsCodeEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                // checkPhoneNumber shows its own toast on failure, so this branch needs no else.
                // After it, the code, the password and the password pattern are checked in order,
                // and only the first failure is reported.
                if (checkPhoneNumber(phoneEdit.getText().toString())) {
                    if (smsCode.isEmpty()) {
                        errorMsg = getString(R.string.info_need_sms);
                        ToastUtil.getInstance().showMessage(this, errorMsg);
                    } else if (password.isEmpty()) {
                        errorMsg = getString(R.string.info_need_password);
                        ToastUtil.getInstance().showMessage(this, errorMsg);
                    } else if (!Pattern.matches(getString(R.string.str_regular_password), password)) {
                        errorMsg = getString(R.string.info_need_password_format_error);
                        ToastUtil.getInstance().showMessage(this, errorMsg);
                    } else {
                        if ("".equals("")) {
                            AccountProviderFactory.create().resetPassword(null, phone, password, smsCode, resetPasswordCallback);
                        } else {
                            ToastUtil.getInstance().showMessage(this, "");
                        }
                    }
                }

                break;
        }
    }

    /**
     * Returns true only for a non-empty number that matches the whole str_regular_phone pattern,
     * because Pattern.matches requires a full match. Each failure shows one toast and returns
     * false.
     */
    private boolean checkPhoneNumber(String phone) {
        boolean isOk = false;
        String errorMsg;
        // 校验手机号码
        if (phone.isEmpty()) {
            errorMsg = getString(R.string.info_need_mobile);
            ToastUtil.getInstance().showMessage(this, errorMsg);
        } else if (!Pattern.matches(getString(R.string.str_regular_phone), phone)) {
            errorMsg = getString(R.string.info_need_mobile_format_error);
            ToastUtil.getInstance().showMessage(this, errorMsg);
        } else {
            isOk = true;
        }
        return isOk;
    }

    public void sendSms() {
        requestSmsCode();
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // Any running countdown is stopped first, so two timers never update the send button at
        // the same time.
        cancelTimer();
        smsSendTime = SharedPrefs.getInstance().getString(SMS_CODE_TIME_KEY, "");
        // 距上次发送不足60秒时只倒计时，否则重新发送
        long millis = 60 * 1000 - MoneyFormat.getTimeDifference(smsSendTime, DateFormatUtils.formatNow(DatetimeFormat.YYYYMMDDHHMMSSS));
        if (smsSendTime.equals("") || (millis <= 0)) {
            String phone = phoneEdit.getText().toString();
            String errorMsg;

            // The phone is validated again here with the same toasts as checkPhoneNumber, because
            // sendSmsCodeCallback reaches this path without going through onClick.
            if (phone.equals("")) {
                errorMsg = getString(R.string.info_need_mobile);
                ToastUtil.getInstance().showMessage(this, errorMsg);
            } else if (!Pattern.matches(getString(R.string.str_regular_phone), phone)) {
                errorMsg = getString(R.string.info_need_mobile_format_error);
                ToastUtil.getInstance().showMessage(this, errorMsg);
            } else {
                AccountProviderFactory.create().sendSmsCode(null, phone, sendSmsCodeCallback);
            }
        } else {
            resendTimer = new CountTimer(millis, 1000, new CountDownListener() {
                @Override
                public void onFinish() {
                    mViewHelper.setText(R.id.btn_send_sms, getResources().getString(R.string.btn_send_sms));
                    mViewHelper.getView(R.id.btn_send_sms).setEnabled(true);
                    mViewHelper.getView(R.id.btn_send_sms).setBackgroundResource(R.drawable.shape_rect_cor15_yellow);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    String smsCodeTime = String.format(getString(R.string.str_sms_code_use_time), millisUntilFinished / 1000);
                    mViewHelper.setText(R.id.btn_send_sms, smsCodeTime);
                    mViewHelper.getView(R.id.btn_send_sms).setEnabled(false);
                    mViewHelper.getView(R.id.btn_send_sms).setBackgroundResource(R.drawable.shape_rect_cor15_gray_stroke_gray);
                }
            });
            resendTimer.start();
        }
    }

    private void cancelTimer() {
        if (null != resendTimer) {
            resendTimer.cancel();
            // Cleared so a second cancelTimer call, or the one at the start of the next
            // requestSmsCode, does nothing.
            resendTimer = null;
        }
    }

    public void goBackDelayed(long delay) {
        // EventBus delivers this to every registered subscriber of MyPageEvent.EVENT_CLOSE_PASSWORD_RESET, not
        // only this page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭当前页面
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_CLOSE_PASSWORD_RESET));
            }
        }, delay);
    }
}
