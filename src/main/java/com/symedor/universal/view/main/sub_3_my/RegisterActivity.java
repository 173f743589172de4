/*
 * Drives phone-number registration. The user fills in a phone number, an SMS code, a password and
 * an optional invite code. Tapping Send-SMS first checks the number, and a non-zero reply to a
 * user request fetches a captcha image and shows it in a dialog. Only a verified captcha leads to
 * the SMS being sent, after which a one-minute countdown, timed from a send time kept in
 * SharedPrefs, locks the button. Register posts the hex-encoded password, stores the returned
 * token, loads the account data and opens RegisterSuccessActivity. The HTTP callbacks mostly post
 * OrderEvent keys, and onEventMainThread carries out the matching UI step on the main thread.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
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
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.dialog_fragment.VerifyCodeDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentGetTextListener;
import com.symedor.universal.view.main.sub_3_my.event.OrderEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.AppEnvironment;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.util.http.okhttp.callback.ObjectCallback;
import com.symedor.util.java.constant.DatetimeFormat;
import com.symedor.util.java.lang.DateFormatUtils;
import com.symedor.util.java.lang.StringUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends ProjectBaseActivity implements View.OnClickListener {

	/**
	 * SharedPrefs key for the time of the last successful SMS send; startSmsTimer reads it back to
	 * resume the one-minute lock.
	 */
	public static final String SMS_CODE_TIME_KEY = "regSmsCodeTime";

	/**
	 * Countdown shown on the send button; cancelled and replaced on every restart and when the
	 * activity is destroyed.
	 */
	private CountTimer countDownTimer = null;

	private String lastSmsSendTime = "";

	/**
	 * Request code for the contact picker opened from btnContacts and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_PICK_CONTACT = 214;

	/**
	 * Picked contact with the name at index 0 and the normalized number at index 1; kept as a
	 * field because the EVENT_KEY_3 handler reads it after the invite check replies.
	 */
	private String[] contactPhoneAndName = null;

	private EditText phoneEditText;
	private EditText smsCodeEditText;
	private EditText passwordEditText;

	/**
	 * Starts true, so the agreement counts as accepted until img_check is tapped.
	 */
	private boolean agreementChecked = true;

	/**
	 * True only between a Send-SMS tap and the next phone edit; sendSmsCallback uses it to tell a
	 * user request from the automatic 11-digit check, and only a user request goes on to the
	 * captcha.
	 */
	private boolean smsRequested = false;

	/**
	 * Chooses the event showCaptcha posts: false for the image requested by EVENT_KEY_19, which
	 * posts EVENT_KEY_4 and opens the dialog; true when the dialog image is tapped for a new one,
	 * which posts EVENT_KEY_10 instead.
	 */
	private boolean isCaptchaForSms = true;

	/**
	 * Shared by the SMS code and password fields, so any edit to either re-checks whether Register
	 * can be enabled.
	 */
	private TextWatcher codeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			//根据上送信息是否组成完整，来设置注册按钮的enable状态
			updateRegisterButton();
		}
	};

	/**
	 * Reacts to invite-code edits only by tidying the clipboard, the same way phoneTextWatcher
	 * does.
	 */
	private TextWatcher inviteCodeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				if (clipboard.getText() != null && !clipboard.getText().equals("")) {
					// Strips whitespace, hyphens and "+86" in that order, e.g. "+86 138-0000-0000"
					// becomes "+86138-0000-0000", then "+8613800000000", then "13800000000", so a
					// later paste fits the 11-digit field.
					clipboard.setText(clipboard.getText().toString().replaceAll("\\s", "").replaceAll("\\-", "").replace("+86", ""));
				}
			}
		}
	};

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit cancels a pending user request, so a late reply to it no longer opens the
			// captcha.
			smsRequested = false;
			updateRegisterButton();
			String phone = phoneEditText.getText().toString();
			if (phone != null && !phone.isEmpty()) {
				mViewHelper.getView(R.id.view_mobile_delete).setVisibility(View.VISIBLE);
			} else {
				mViewHelper.getView(R.id.view_mobile_delete).setVisibility(View.GONE);
			}
			// At exactly 11 characters the number is checked automatically; smsRequested is false
			// at this point, so a non-zero reply only re-enables the send button, while code 0
			// shows the server text.
			if (phone.length() == 11) {
				AccountProviderFactory.create().checkRegistered(null, phone, sendSmsCallback);
			}
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				if (clipboard.getText() != null && !clipboard.getText().equals("")) {
					clipboard.setText(clipboard.getText().toString().replaceAll("\\s", "").replaceAll("\\-", "").replace("+86", ""));
				}
			}
		}
	};

	/**
	 * Handles the captcha dialog: confirming sends the typed captcha together with the current
	 * phone number, and tapping the image asks for a fresh one.
	 */
	DialogFragmentGetTextListener captchaDialogListener = new DialogFragmentGetTextListener() {
		@Override
		public void onDialogClick(DialogInterface which, String inputText) {
			String phoneNumber = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
			ApiProviderFactory.create().sendVerifyCode(null, phoneNumber, inputText, smsCaptchaCallback);
			// The dialog closes as soon as the captcha is sent; if the captcha is rejected,
			// smsCaptchaCallback fetches a new image.
			BusinessDialogManager.removeFragment(mContext, VerifyCodeDialogFragment.class.getSimpleName());
		}

		@Override
		public void onImageClick() {
			isCaptchaForSms = true;
			ApiProviderFactory.create().getVerifyCode(mContext, captchaImageCallback);
		}
	};

	/**
	 * Reply to the check of a picked contact's number; on success EVENT_KEY_3 fills in the invite
	 * field.
	 */
	private HttpCallback inviteCheckCallback = new HttpCallback() {

		@Override
		public void onResponse(HttpMessage httpMessage) {
			if (httpMessage.getCode() == 0) {
				EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_3));
			} else {
				ToastUtil.getInstance().showMessage(RegisterActivity.this, httpMessage.getText());
			}
		}

		@Override
		public void onError(Request request, Exception e) {
		}
	};

	/**
	 * Reply to checkRegistered, used both by the Send-SMS tap and by the automatic 11-digit check.
	 */
	private HttpCallback sendSmsCallback = new HttpCallback() {

		@Override
		public void onResponse(HttpMessage httpMessage) {
			// Re-enables the button that the Send-SMS tap disabled, whatever the result code.
			mViewHelper.getView(R.id.btnSendSms).setEnabled(true);
			if (httpMessage.getCode() == 0) {
				ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
			} else {
				// A non-zero code continues to the captcha step only when the user asked for the
				// SMS.
				if (smsRequested) {
					EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_19));
				}
			}
		}

		@Override
		public void onError(Request request, Exception e) {
			e.printStackTrace();
			// A failed request also re-enables the send button so the user can try again.
			mViewHelper.getView(R.id.btnSendSms).setEnabled(true);
		}
	};

	/**
	 * On success stores the returned token under "token", then loads the account data with the
	 * token read back from SharedPrefs.
	 */
	private HttpCallback registerCallback = new HttpCallback() {

		@Override
		public void onResponse(HttpMessage httpMessage) {
			if (httpMessage.getCode() == 0) {
				AccountTokenReturn atr = JsonUtil.fromJson(httpMessage.getData(), AccountTokenReturn.class);
				SharedPrefs.getInstance().put("token", atr.getToken());
				ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), autoLoginCallback);
			} else {
				ToastUtil.getInstance().showMessage(RegisterActivity.this, httpMessage.getText());
			}
		}
	};

	/**
	 * Code 0 means the captcha was accepted, and EVENT_KEY_6 then sends the SMS; otherwise a new
	 * image is requested and the server text is shown.
	 */
	private HttpCallback smsCaptchaCallback = new HttpCallback() {

		@Override
		public void onResponse(HttpMessage httpMessage) {
			if (httpMessage.getCode() == 0) {
				EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_6));
			} else {
				ApiProviderFactory.create().getVerifyCode(mContext, captchaImageCallback);
				ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
			}
		}
	};

	/**
	 * Receives the captcha as a Bitmap and hands it to the main thread as an event whose key
	 * depends on isCaptchaForSms.
	 */
	private ObjectCallback captchaImageCallback = new ObjectCallback() {
		@Override
		public void onResponse(Object response) {
			showCaptcha((Bitmap) response);
		}

		@Override
		public void onError(Request request, Exception e) {

		}

		public void showCaptcha(Bitmap bitmap) {
			if (!isCaptchaForSms) {
				EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_4, bitmap));
			} else {
				EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_10, bitmap));
			}
		}
	};

	/**
	 * On success records the send time in the field and in SharedPrefs before EVENT_KEY_2 starts
	 * the timer, because startSmsTimer reads the time back from SharedPrefs.
	 */
	private HttpCallback smsSentCallback = new HttpCallback() {

		@Override
		public void onResponse(HttpMessage httpMessage) {
			if (httpMessage.getCode() == 0) {
				ToastUtil.getInstance().showMessage(RegisterActivity.this, getResources().getString(R.string.info_sms_code));
				//发送成功则把发送时间保存一下，并记录在本地，然后发送启动定时器消息
				lastSmsSendTime = DateFormatUtils.formatNow(DatetimeFormat.YYYYMMDDHHMMSSS);
				SharedPrefs.getInstance().put(SMS_CODE_TIME_KEY, lastSmsSendTime);
				postSmsSentEvent();
			} else {
				ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
			}
		}
	};

	/**
	 * Final step of registration: saves the account id under "push_user_flag", puts the data into
	 * SessionState, posts EVENT_KEY_1 so this activity finishes, and opens the success screen.
	 */
	private HttpCallback autoLoginCallback = new HttpCallback() {

		@Override
		public void onResponse(HttpMessage httpMessage) {
			if (httpMessage.getCode() == 0) {

				MyReturn mr = JsonUtil.fromJson(httpMessage.getData(), MyReturn.class);
				if (mr != null) {
					String accountId = mr.getAccountId();
					SharedPrefs.getInstance().put("push_user_flag", accountId);
				}
				SessionState.getInstance().setMyData(mr);
				EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_1));

				RegisterSuccessActivity.start(mContext);

			} else {
				ToastUtil.getInstance().showMessage(RegisterActivity.this, httpMessage.getText());
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		DebugLog.log("***");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.log("***");
	}

	/**
	 * Only a RESULT_OK from the contact picker that carries data is handled; a cancelled pick
	 * changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case REQUEST_CODE_PICK_CONTACT:
						if (data != null) {
							contactPhoneAndName = CommonUtils.getContactInfo(getApplicationContext(), data.getData());
							// Normalizes the number the same way the clipboard watchers do, e.g.
							// "+86 138-0000-0000" to "13800000000", before asking the server about
							// it.
							contactPhoneAndName[1] = contactPhoneAndName[1].replaceAll("\\s", "");
							contactPhoneAndName[1] = contactPhoneAndName[1].replaceAll("\\-", "");
							contactPhoneAndName[1] = contactPhoneAndName[1].replace("+86", "");
							AccountProviderFactory.create().checkMobile(null, contactPhoneAndName[1], inviteCheckCallback);
						}
						break;
				}
				break;
		}
	}

	@Override
	public void onEventMainThread(KeyValue key) {
		super.onEventMainThread(key);
		// EVENT_KEY_1 comes from autoLoginCallback once registration is complete.
		if (key.getKey().equals(OrderEvent.EVENT_KEY_1)) {
			finish();
		} else if (key.getKey().equals(KeyValue.EVENT_SMS_CODE_RECEIVED)) {
			// Fills the code field from an incoming SMS; a null value clears it.
			mViewHelper.setText(R.id.txtSmsCode, key.getValue() == null ? "" : StringUtil.trimToEmpty((String) key.getValue()));
		} else if (key.getKey().equals(OrderEvent.EVENT_KEY_2)) {
			startSmsTimer();
		} else if (key.getKey().equals(OrderEvent.EVENT_KEY_3)) {
			// Falls back to the number when the contact has no name.
			String name = contactPhoneAndName[0];
			if (name == null || name.equals("")) {
				name = contactPhoneAndName[1];
			}
			ToastUtil.getInstance().showMessage(this, String.format(getString(R.string.str_choose_phone), name));
			mViewHelper.setText(R.id.txtInviteCode, contactPhoneAndName[1]);
		} else if (key.getKey().equals(OrderEvent.EVENT_KEY_4)) {
			Bitmap bitmap = (Bitmap) key.getValue();
			BusinessDialogManager.showVerifyCode(mContext, getString(R.string.txt_please_input_code),
					getString(R.string.str_confirm), getString(R.string.str_cancel), bitmap, captchaDialogListener);
		} else if (key.getKey().equals(OrderEvent.EVENT_KEY_6)) {
			String phone = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
			AccountProviderFactory.create().sendSmsCode(null, phone, smsSentCallback);
		} else if (key.getKey().equals(OrderEvent.EVENT_KEY_19)) {
			// Marks the next captcha image as the one that opens the dialog.
			isCaptchaForSms = false;
			ApiProviderFactory.create().getVerifyCode(mContext, captchaImageCallback);
		}
	}

	/**
	 * Wires every clickable view to onClick and attaches the text watchers; the three EditText
	 * fields are cached for updateRegisterButton.
	 */
	private void initView() {
		(mViewHelper.getView(R.id.btnSendSms)).setOnClickListener(this);
		(mViewHelper.getView(R.id.btnContacts)).setOnClickListener(this);
		(mViewHelper.getView(R.id.txt_register)).setOnClickListener(this);
		(mViewHelper.getView(R.id.ckb_password_eye)).setOnClickListener(this);
		(mViewHelper.getView(R.id.img_check)).setOnClickListener(this);
		(mViewHelper.getView(R.id.tvRegisterAgreement)).setOnClickListener(this);
		(mViewHelper.getView(R.id.btnDelete)).setOnClickListener(this);
		(mViewHelper.getView(R.id.txt_login)).setOnClickListener(this);

		phoneEditText = (EditText) mViewHelper.getView(R.id.edt_phone_num);
		smsCodeEditText = (EditText) mViewHelper.getView(R.id.txtSmsCode);
		passwordEditText = (EditText) mViewHelper.getView(R.id.txt_password);

		EditText inviteCodeEditText = (EditText) mViewHelper.getView(R.id.txtInviteCode);
		inviteCodeEditText.addTextChangedListener(inviteCodeTextWatcher);
		phoneEditText.addTextChangedListener(phoneTextWatcher);
		smsCodeEditText.addTextChangedListener(codeTextWatcher);
		passwordEditText.addTextChangedListener(codeTextWatcher);

		setToolbarTitle(getString( R.string.str_user_register_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a "register" statistics event with the app's stat label each time the screen
		// resumes.
		StatService.onEvent(this.getApplicationContext(), "register", AppEnvironment.getInstance().getStatLabel());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so its callbacks stop once the activity is gone.
		cancelSmsTimer();
	}

	/**
	 * Enables Register only for an 11-character phone, a 6-character code and a password of at
	 * least 6 characters; e.g. a 5-character password keeps it disabled. Full pattern validation
	 * still runs in onClick.
	 */
	private void updateRegisterButton() {
		String account = phoneEditText.getText().toString();
		String smsCode = smsCodeEditText.getText().toString();
		String password = passwordEditText.getText().toString();

		if (account.length() == 11 && smsCode.length() == 6&& password.length() >= 6) {
			(mViewHelper.getView(R.id.txt_register)).setEnabled(true);
		} else {
			(mViewHelper.getView(R.id.txt_register)).setEnabled(false);
		}
	}

	/**
	 * Removes the fragment tagged fragmentTag if it exists, commits the transaction in either
	 * case, and returns the commit identifier.
	 */
	public static int removeFragment(Context context, String fragmentTag) {
		FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
		Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(fragmentTag);
		int number;
		if (fragment != null) {
			ft.remove(fragment);
		}
		number = ft.commit();
		return number;
	}

	@Nullable
	private boolean validatePhone() {
		String phone = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
		String message;
		boolean ok = true;
		if (phone == null || phone.isEmpty()) {
			message = getString(R.string.info_need_mobile);
			ToastUtil.getInstance().showMessage(this, message);
			ok = false;
		} else {
			if (!Pattern.matches(getString(R.string.str_regular_phone), phone)) {
				message = getString(R.string.info_need_mobile_format_error);
				ToastUtil.getInstance().showMessage(this, message);
				ok = false;
			}
		}
		return ok;
	}

	@Override
	public void onClick(View v) {
		String message;
		// Hides the keyboard before any click is handled.
		InputMethodManager methodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		String phone = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
		EditText smsCode = (EditText) mViewHelper.getView(R.id.txtSmsCode);
		EditText password = (EditText) mViewHelper.getView(R.id.txt_password);
		EditText inviteCode = (EditText) mViewHelper.getView(R.id.txtInviteCode);

		switch (v.getId()) {
			case R.id.btnSendSms:
				// The button stays disabled while the check is in flight, so repeated taps do not
				// send several requests.
				mViewHelper.getView(R.id.btnSendSms).setEnabled(false);
				if (validatePhone()) {
					smsRequested = true;
					AccountProviderFactory.create().checkRegistered(mContext, phone, sendSmsCallback);
				} else {
					// No request is made, so no callback will enable the button again.
					mViewHelper.getView(R.id.btnSendSms).setEnabled(true);
				}
				break;
			case R.id.txt_login:
				LoginActivity.show(this);
				break;
			case R.id.txt_register:
				// The checks run in a fixed order (phone, code present, code pattern, password
				// present, password pattern, agreement), and only the first failure is shown.
				if (!validatePhone()) {
					return;
				}
				if (smsCode.getText().toString().equals("")) {
					message = getString(R.string.info_need_sms);
					ToastUtil.getInstance().showMessage(this, message);
				} else {
					if (!Pattern.matches(getString(R.string.str_regular_smscode), smsCode.getText().toString())) {
						message = getString(R.string.info_need_smscode_format_error);
						ToastUtil.getInstance().showMessage(this, message);
					} else if (password.getText().toString().isEmpty()) {
						message = getString(R.string.info_need_password0);
						ToastUtil.getInstance().showMessage(this, message);
					} else if (!Pattern.matches(getString(R.string.str_regular_password), password.getText().toString())) {
						message = getString(R.string.info_need_password_format_error);
						ToastUtil.getInstance().showMessage(this, message);
					} else if (!agreementChecked) {
						message = getString(R.string.user_user_register4);
						ToastUtil.getInstance().showMessage(this, message);
					} else {
						String realName = "";
						if (realName.equals("")) {
							// A user cannot give their own number as the invite code.
							if (phone.equals(inviteCode.getText().toString())) {
								ToastUtil.getInstance().showMessage(this, getResources().getString(R.string.str_user_recommended_error));
								return;
							}
							// The trimmed password is sent hex-encoded, and empty strings fill the
							// remaining register parameters.
							String pw = HexEncoder.stringToHex(password.getText().toString().trim());
							String smsCodeStr = smsCode.getText().toString().trim();
							String inviteCodeStr = inviteCode.getText().toString().trim();
							ApiProviderFactory.create().register(this, phone, pw, smsCodeStr, "", inviteCodeStr, "", "",
									registerCallback);
						} else {
							ToastUtil.getInstance().showMessage(this, realName);
						}

					}
				}
				break;
			case R.id.ckb_password_eye:

				CheckBox ckb = (CheckBox) mViewHelper.getView(R.id.ckb_password_eye);
				// Checked shows the password as plain text; unchecked masks it again.
				if (ckb.isChecked()) {
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Moves the cursor back to the end of the text after the input type changes.
				if (passwordEditText != null) {
					passwordEditText.setSelection(passwordEditText.length());
				}
				break;
			case R.id.btnDelete:
				// Clearing the number fires phoneTextWatcher, which hides the delete view and
				// resets smsRequested.
				mViewHelper.setText(R.id.edt_phone_num, "");
				break;
			case R.id.btnContacts:
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
				break;
			case R.id.img_check:
				ImageView imgCheck = (ImageView) mViewHelper.getView(R.id.img_check);
				// Toggles acceptance and swaps the tick icon to match.
				if (agreementChecked) {
					agreementChecked = false;
					imgCheck.setBackgroundResource(R.drawable.icon_hook_null);
				} else {
					agreementChecked = true;
					imgCheck.setBackgroundResource(R.drawable.icon_hook_yellow);
				}
				break;
			case R.id.tvRegisterAgreement:
				// Opens the agreement page whose address SessionState holds under
				// "registerAgreement".
				String registerAgreement = SessionState.getInstance().getWechatUrl("registerAgreement");
				WebActivity.start(mContext, UrlBuilder.buildUrl(registerAgreement, false, true),
						getString(R.string.register_agreement));
				break;
		}
	}

	/**
	 * Either sends the SMS or resumes the countdown, depending on how long ago the last send
	 * recorded in SharedPrefs took place.
	 */
	private void startSmsTimer() {
		//开始倒计时之前先取消上一个计时
		cancelSmsTimer();
		lastSmsSendTime = SharedPrefs.getInstance().getString(SMS_CODE_TIME_KEY, "");
		// 距离可再次发送的剩余毫秒数（间隔一分钟）
		long leftTime = 60000L
				- MoneyFormat.getTimeDifference(lastSmsSendTime, DateFormatUtils.formatNow(DatetimeFormat.YYYYMMDDHHMMSSS));
		// With no recorded time, or once the minute has passed, it calls sendSmsCode again instead
		// of counting down.
		if (lastSmsSendTime.equals("") || leftTime <= 0) {
			//上次发送时间为空串或者上次发送已经超过一分钟，在此调用短信验证码发送接口
			String phone = ((TextView) mViewHelper.getView(R.id.edt_phone_num)).getText().toString();
			AccountProviderFactory.create().sendSmsCode(null, phone, smsSentCallback);
		} else {
			//重新计时
			countDownTimer = new CountTimer(leftTime, 1000, new CountDownListener() {

				@Override
				public void onTick(long millisUntilFinished) {
					// Shows the whole seconds left, e.g. 40000 ms shows as 40, and keeps the
					// button disabled and grey on every tick.
					String leftTime = String.format(getString(R.string.str_sms_code_use_time), millisUntilFinished / 1000);
					mViewHelper.setText(R.id.btnSendSms, leftTime);
					mViewHelper.getView(R.id.btnSendSms).setEnabled(false);
					mViewHelper.getView(R.id.btnSendSms).setBackgroundResource(R.drawable.shape_rect_cor15_gray_stroke_gray);
				}

				@Override
				public void onFinish() {
					// When the countdown ends, the button's label, enabled state and colour are
					// restored.
					mViewHelper.setText(R.id.btnSendSms, getString(R.string.btn_send_out_sms));
					mViewHelper.getView(R.id.btnSendSms).setEnabled(true);
					mViewHelper.getView(R.id.btnSendSms).setBackgroundResource(R.drawable.shape_rect_cor15_yellow);
				}
			});
			//开始计时
			countDownTimer.start();
		}
	}

	private void cancelSmsTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Posts EVENT_KEY_2 so that startSmsTimer runs on the main thread through onEventMainThread.
	 */
	public void postSmsSentEvent() {
		EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_2));
	}

	/**
	 * Opens this screen from any Context.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity.class);
		context.startActivity(intent);
	}
}
