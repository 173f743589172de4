/*
 * Registration form for the mobile number passed in the mobile extra. It collects an SMS code, a
 * password and an invitation code, and it can fill the invitation code from a picked contact.
 * startSmsCountdown throttles SMS sending: it reads the stored send time from preferences, then
 * either sends a new code at once or resumes a countdown for the rest of 60 seconds. onInitialized
 * starts this through the static handler. A contact pick returns in onActivityResult and is
 * checked through SmsApi, and MSG_SHOW_CONTACT_PHONE then uses the stored phoneChoices.
 * UserRegiSuccActivity closes this screen through sendFinishMessage.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppCountDownTimer;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.model.api.SmsApi;
import com.ralmelor.symedor.util.ViewUtils;

/**
 * 注册Activity
 */
public class UserRegisterActivity extends ActivityChild {
	/** 消息常量 */
	public static final int MSG_FINISH = 10100001; // 完成
	public static final int MSG_START_COUNTDOWN = 10100002; // 开始计时
	public static final int MSG_SHOW_CONTACT_PHONE = 10100003; // 显示联系人电话

	/**
	 * onActivityResult matches against this request code, so the contact picker must be started
	 * with the same value for its result to be read.
	 */
	public static final int REQUEST_PICK_CONTACT = 214;

	public static final String EXTRA_MOBILE = "mobile";
	/**
	 * Preference key that startSmsCountdown reads for the start time of the 60-second wait.
	 */
	public static final String PREF_REG_SMS_TIME = "regSmsCodeTime";

	public static RegisterHandler handler = null;
	private FragmentManager fragmentManager = null;
	private AppCountDownTimer countDownTimer = null;
	private Button backButton = null;
	private TextView titleView = null;
	Button sendSmsButton = null;
	EditText smsCodeInput = null;
	EditText passwordInput = null;
	EditText inviteCodeInput = null;
	private ImageView contactsButton = null;
	private Button registerButton = null;

	String mobile = "";
	String smsCodeTime = "";
	/**
	 * Filled from the picked contact in onActivityResult; indexes 0 and 1 are both read, so the
	 * array must hold at least two entries.
	 */
	private String[] phoneChoices = null;
	private View.OnClickListener clickListener = new UserRegisterClickListener(this);
	private ResultCallback contactCallback = new UserRegisterContactCallback(this);
	ResultCallback registerCallback = new UserRegisterSubmitCallback(this);
	ResultCallback sendSmsCallback = new UserRegisterSmsCallback(this);
	ResultCallback accountInfoCallback = new UserRegisterAccountCallback(this);

	@SuppressLint("HandlerLeak")
	public class RegisterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void handleMessage2(Message msg) {
		ViewGroup rootView = (ViewGroup) this.findViewById(R.id.activityBase);
		Object data = msg.obj;
		if (!this.handleAppMessage(msg, this.activityContext, rootView)) {
			switch (msg.what) {
			case MSG_FINISH:
				this.finish();
				break;
			case MSG_START_COUNTDOWN:
				this.startSmsCountdown();
				break;
			case MSG_SHOW_CONTACT_PHONE:
				// If index 0 is null or empty, the message falls back to index 1, and the
				// invitation field gets index 1 in both cases; this relies on onActivityResult
				// having set phoneChoices first.
				String selectedPhone = phoneChoices[0];
				if (selectedPhone == null || selectedPhone.equals("")) {
					selectedPhone = phoneChoices[1];
				}

				String msgString = String.format(
						this.getString(R.string.str_choose_phone),
						selectedPhone);
				AppUtils.showMessage(msgString, this.activityContext, true);
				inviteCodeInput.setText(phoneChoices[1]);
				break;
			case 99990006:
				// 收到短信验证码
				if (data != null) {
					// Only a non-null payload is written, and toString puts whatever object
					// arrived into the code field.
					smsCodeInput.setText(data.toString());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as a cancelled pick, is ignored.
		if (resultCode == RESULT_OK) {
			Uri uriContact;
			switch (requestCode) {
			case REQUEST_PICK_CONTACT:
				if (data != null) {
					// 读取联系人信息
					uriContact = data.getData();
					// The same array feeds the SmsApi check here, which uses index 1, and the
					// later MSG_SHOW_CONTACT_PHONE handling.
					phoneChoices = ViewUtils.getContactInfo(activityContext, uriContact);
					// 查询联系人电话
					SmsApi.checkContactPhone(phoneChoices[1],
							contactCallback);
				}
				break;
			default:
				break;
			}
		}
	}

	/************************************* 生命周期 *********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 百度统计
		com.baidu.mobstat.StatService.onEvent(activityContext, "register",
				AppUtils.getChannelName(activityContext));
		// Rebinding on each resume keeps sendFinishMessage and sendSmsCountdownMessage pointed at
		// this instance.
		handler = new RegisterHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling here stops the timer, so its listener does not run after the activity is
		// destroyed.
		cancelSmsCountdown();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		handler = new RegisterHandler();
		fragmentManager = getSupportFragmentManager();

		// Null if the extra is missing; this is the number later passed to sendRegisterSms.
		mobile = this.getIntent().getStringExtra(EXTRA_MOBILE);
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_user_register_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		backButton = (Button) this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(this.clickListener);
		titleView = (TextView) this.findViewById(R.id.txtTitle);
		sendSmsButton = (Button) this.findViewById(R.id.btnSendSms);
		sendSmsButton.setOnClickListener(this.clickListener);
		smsCodeInput = (EditText) this.findViewById(R.id.txtSmsCode);
		passwordInput = (EditText) this.findViewById(R.id.txtPassword0);
		inviteCodeInput = (EditText) this.findViewById(R.id.txtInviteCode);
		contactsButton = (ImageView) this.findViewById(R.id.btnContacts);
		contactsButton.setOnClickListener(this.clickListener);
		registerButton = (Button) this.findViewById(R.id.btnRegister);
		registerButton.setOnClickListener(this.clickListener);
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		titleView.setText(activityContext.getResources().getString(
				R.string.str_user_register_title));

		// Posts a message rather than calling startSmsCountdown directly, so the work runs later
		// on the handler and needs handler to be set, which initActivity does.
		sendSmsCountdownMessage();
	}

	/************************************* 内部方法 *********************************************/
	/**
	 * 开始/恢复短信计时
	 */
	private void startSmsCountdown() {
		// Cancelling first keeps at most one timer running when this is triggered again.
		cancelSmsCountdown();

		// 获取开始时间
		smsCodeTime = AppUtils.getPreference(activityContext,
				PREF_REG_SMS_TIME, "");
		// 剩余计时 = 60秒 - 已过去的时间
		long millisInFuture = 60000L
				- ViewUtils.getElapsedMillis(smsCodeTime, AppUtils.getCurrentTime());
		// Worked case: a stored time 20 s old gives 60000 - 20000 = 40000 ms, so a 40 s timer
		// ticking every 1000 ms starts; after 60 s or more, or with no stored time, the SMS is
		// sent at once instead.
		if (smsCodeTime.equals("") || millisInFuture <= 0) {
			// 没有计时，立即发送短信
			AccountService.sendRegisterSms(mobile, sendSmsCallback);
		} else {
			// 验证码计时
			countDownTimer = new AppCountDownTimer(
					millisInFuture, 1000L, new UserRegisterCountdownListener(this));
			countDownTimer.start();
		}
	}

	/**
	 * 停止短信计时
	 */
	private void cancelSmsCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/************************************* 静态方法 *********************************************/
	/**
	 * 显示注册界面
	 * 
	 * @param context
	 */
	public static void start(Context context, String mobile) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_MOBILE, mobile);
		intent.setClass(context, UserRegisterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 完成注册
	 */
	public static void sendFinishMessage() {
		// UserRegiSuccActivity calls this when it initializes; it does nothing if this screen's
		// handler was never set.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_FINISH));
		}
	}

	/**
	 * 启动短信计时
	 */
	public static void sendSmsCountdownMessage() {
		// Also does nothing without a handler; once delivered, the message runs startSmsCountdown
		// on the handler's thread.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_START_COUNTDOWN));
		}
	}

}
