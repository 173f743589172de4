/*
 * Completes login for a mobile number passed by intent, with either an SMS code or a password.
 * loginMode picks which: the ViewFlipper shows child 0 for SMS and child 1 for password, and
 * tapping the login-type text toggles it through MSG_REFRESH_MODE. Both login calls end in
 * callbacks that save the number under the "mobile" preference and finish on success. SMS sending
 * shares the 60-second wait with UserFindPasswordActivity through the same preference key, and
 * sendSmsCode either requests a code or runs the countdown for the time left. The static handler
 * and its post methods let callbacks and other screens queue finish, mode refresh and countdown
 * work for handleMessage2.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.callback.ResultMessage;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.util.CountDownTimer;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.data.api.AccountService;
import com.ralmelor.symedor.util.ViewUtils;

public class UserInputPasswordActivity extends ActivityChild {
	
	/**
	 * Forwards each message to the enclosing activity's handleMessage2.
	 */
	@SuppressLint("HandlerLeak")
	public class PasswordLoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
		
	}

	public static final int MSG_FINISH = 10090001;
	
	public static final int MSG_REFRESH_MODE = 10090002;
	
	/**
	 * Handled by sendSmsCode, so it starts the countdown only while a wait is pending; if the 60
	 * seconds have already passed when it is handled, a new code is sent instead.
	 */
	public static final int MSG_START_COUNTDOWN = 10090003;

	public static final int MSG_RESERVED = 10090004;
	
	/**
	 * The mode values match the ViewFlipper child each mode shows in switchLoginMode: 0 for SMS
	 * code, 1 for password.
	 */
	public static final int MODE_SMS_CODE = 0;
	
	public static final int MODE_PASSWORD = 1;
	
	public static final String KEY_MOBILE = "mobile";
	
	public static final String KEY_REG_SMS_CODE_TIME = "regSmsCodeTime";
	
	/**
	 * Static so the post methods can reach the live instance; recreated in initActivity and on
	 * every resume.
	 */
	public static PasswordLoginHandler handler = null;
	
	private FragmentManager fragmentManager = null;
	
	private CountDownTimer countDownTimer = null;
	
	//标题栏
	private Button backButton = null;
	private TextView titleView = null;
	
	private ViewFlipper loginFlipper = null;
	EditText smsCodeEdit = null;
	Button sendSmsButton = null;
	EditText passwordEdit = null;
	
	private Button deleteButton = null;
	private Button nextStepButton = null;
	private TextView loginTypeView = null;
	private TextView forgetPasswordView = null;
	
	String mobile = "";
	/**
	 * -1 until initActivity sets MODE_SMS_CODE; while it is -1, Next and switchLoginMode do
	 * nothing, and a tap on the login type selects SMS code mode.
	 */
	int loginMode = -1;
		
	String lastSmsCodeTime = "";
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnBack) {
				//后退
				finish();
			}
			else if (id == R.id.btnDelete) {
				//删除密码
				passwordEdit.setText("");
			}
			else if (id == R.id.btnNextStep) {
				//下一步 - 登录
				if (loginMode == MODE_SMS_CODE) {
					//使用短信方式登录
					String smsCode = smsCodeEdit.getText().toString();
					if (smsCode.equals("")) {
						AppUtils.showToast(getResources().getString(R.string.info_need_smscode), activityContext, true);
						smsCodeEdit.requestFocus();
						return;
					}
					// Only the field for the current mode is checked and sent; the other field's
					// text is ignored.
					AccountService.loginBySmsCode(mobile, smsCode, smsCallback);
				}
				else if (loginMode == MODE_PASSWORD) {
					//使用口令方式登录
					String password = passwordEdit.getText().toString();
					if (password.equals("")) {
						AppUtils.showToast(getResources().getString(R.string.info_need_password), activityContext, true);
						passwordEdit.requestFocus();
						return;
					}
					
					AccountService.loginByPassword(mobile, password, passwordCallback);
				}
			}
			else if (id == R.id.txtLoginType) {
				//选择登录方式
				if (loginMode == MODE_SMS_CODE) {
					// Only the field changes here; the views follow when MSG_REFRESH_MODE is
					// handled.
					loginMode = MODE_PASSWORD;
				}
				else {
					loginMode = MODE_SMS_CODE;
				}
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, MSG_REFRESH_MODE));
				}
			}
			else if (id == R.id.txtForgetPassword) {
				//找回登录密码
				UserFindPasswordActivity.launch(activityContext, mobile);
			}
			else if (id == R.id.btnSendSms) {
				// Called directly, not posted through the handler.
				sendSmsCode();
			}
		}
		
	};
	
	ResultCallback smsCallback = new ResultCallback() {

		@Override
		public void ResultCallbackFuction(ResultMessage result) {
			if (result.isSuccess()) {
				//保存最后一次登录用户的手机号码
				AppUtils.setPreference(activityContext, KEY_MOBILE, mobile);
				finish();
			}
			else {
				AppUtils.showToast(result.getMessage(), activityContext, true);
			}
		}
		
	};

	ResultCallback sendSmsCallback = new ResultCallback() {

		@Override
		public void ResultCallbackFuction(ResultMessage result) {
			if (result.isSuccess()) {
				// The fresh timestamp makes the posted sendSmsCode pass find about 60000 ms left
				// and start the countdown rather than send again.
				lastSmsCodeTime = AppUtils.getCurrentTime();
				AppUtils.setPreference(activityContext, KEY_REG_SMS_CODE_TIME, lastSmsCodeTime);
				AppUtils.showToast(result.getMessage(), activityContext, true);
				
				//启动计时器
				postStartCountdown();
			}
		}

	};
	
	ResultCallback passwordCallback = new ResultCallback() {

		@Override
		public void ResultCallbackFuction(ResultMessage result) {
			if (result.isSuccess()) {
				//保存最后一次登录用户的手机号码
				AppUtils.setPreference(activityContext, KEY_MOBILE, mobile);
				finish();
			}
			else {
				AppUtils.showToast(result.getMessage(), activityContext, true);
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//添加自定义事件
		StatService.onEvent(activityContext, "password", AppUtils.getEventLabel(activityContext));
		// Messages already queued on the previous handler are still delivered to that instance.
		handler = new PasswordLoginHandler();
		
		//如果退出过程中，计时器仍然运行的话，则继续计时
		lastSmsCodeTime = AppUtils.getPreference(activityContext, KEY_REG_SMS_CODE_TIME, ""); 
		// A code sent 20000 ms ago leaves 60000 − 20000 = 40000 ms, so in password mode the
		// countdown resumes for 40 seconds; in SMS code mode nothing is resumed here.
		long millis = 60000L - ViewUtils.getIntervalMillis(lastSmsCodeTime, AppUtils.getCurrentTime());
		if (loginMode == MODE_PASSWORD && !lastSmsCodeTime.equals("") && millis > 0L) {
			postStartCountdown();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any running countdown is cancelled and dropped, since it updates this screen's send
		// button.
		cancelCountdown();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void initActivity() {
		super.initActivity();
		
		//全局变量赋值
		handler = new PasswordLoginHandler();
		fragmentManager = getSupportFragmentManager();
		
		Intent intent = getIntent();
		// getStringExtra gives null if the extra is absent; launch always sets it.
		mobile = intent.getStringExtra(KEY_MOBILE);
		
		// Every setup starts in SMS code mode.
		loginMode = MODE_SMS_CODE;
	}
	
	@Override
	public void setupViews() {
		//页面布局
		setContentView(R.layout.layout_user_input_password_activity);
	}
	
	@Override
	public void setupListeners() {
		super.setupListeners();
		
		//标题栏
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		loginFlipper = (ViewFlipper) findViewById(R.id.viewSwitcher);
		smsCodeEdit = (EditText) findViewById(R.id.txtSmsCode);
		sendSmsButton = (Button) findViewById(R.id.btnSendSms);
		sendSmsButton.setOnClickListener(clickListener);
		passwordEdit = (EditText) findViewById(R.id.txtPassword);
		
		deleteButton = (Button) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(clickListener);
		nextStepButton = (Button) findViewById(R.id.btnNextStep);
		nextStepButton.setOnClickListener(clickListener);
		loginTypeView = (TextView) findViewById(R.id.txtLoginType);
		loginTypeView.setOnClickListener(clickListener);
		forgetPasswordView = (TextView) findViewById(R.id.txtForgetPassword);
		forgetPasswordView.setOnClickListener(clickListener);
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		
		// The title reuses the string shown by the empty-password toast.
		titleView.setText(R.string.info_need_password);
		
		// Needs loginFlipper and loginTypeView from setupListeners, so setupListeners must have
		// run first.
		switchLoginMode();
	}
	
	/**
	 * 根据登录方式切换登录界面
	 */
	private void switchLoginMode() {
		if (loginMode == MODE_SMS_CODE) {
			// setDisplayedChild is called only when another child is showing.
			if (loginFlipper.getDisplayedChild() != 0) {
				loginFlipper.setDisplayedChild(0);
			}
			loginTypeView.setText(R.string.info_login_by_smscode);
		}
		else if (loginMode == MODE_PASSWORD) {
			if (loginFlipper.getDisplayedChild() != 1) {
				loginFlipper.setDisplayedChild(1);
			}
			loginTypeView.setText(R.string.info_login_by_password);
			// Only resumes the countdown while a wait is pending, so entering password mode
			// requests no new code.
			lastSmsCodeTime = AppUtils.getPreference(activityContext, KEY_REG_SMS_CODE_TIME, "");
			long millis = 60000L - ViewUtils.getIntervalMillis(lastSmsCodeTime, AppUtils.getCurrentTime());
			if (!lastSmsCodeTime.equals("") && millis > 0L) {
				postStartCountdown();
			}
		}
	}

	/**
	 * A stored send 15000 ms ago leaves 45000 ms, so a countdown ticking every 1000 ms starts; an
	 * empty stored time or no time left sends a new code instead.
	 */
	private void sendSmsCode() {
		// Cancelling first keeps at most one timer alive when this runs again during a countdown.
		cancelCountdown();
		
		lastSmsCodeTime = AppUtils.getPreference(activityContext, KEY_REG_SMS_CODE_TIME, ""); 
		long millis = 60000L - ViewUtils.getIntervalMillis(lastSmsCodeTime, AppUtils.getCurrentTime());
		if (lastSmsCodeTime.equals("") || millis <= 0L) {
			//可以发送短信
						
			AccountService.sendSmsCode(mobile, sendSmsCallback);
		}
		else {
			//不可以发送短信，启动计时器
			
			countDownTimer = new CountDownTimer(millis, 1000L, new CountDownTimer.Countdown() {

				@Override
				public void onCountdown(long millisLeft) {
					String format = getResources().getString(R.string.str_send_smscode_remain);
					// Whole seconds by integer division, so 45000 shows 45 and 999 shows 0.
					sendSmsButton.setText(String.format(format, millisLeft/1000));
					sendSmsButton.setTextColor(getResources().getColor(R.color.color_middle_gray));
					sendSmsButton.setBackgroundResource(R.color.color_transparent);
					sendSmsButton.setEnabled(false);
				}

				@Override
				public void onFinish() {
					// Restores the enabled look so a new code can be requested.
					sendSmsButton.setEnabled(true);
					sendSmsButton.setText(getResources().getString(R.string.str_send_smscode));
					sendSmsButton.setTextColor(getResources().getColor(R.color.color_white));
					sendSmsButton.setBackgroundResource(R.color.color_yellow);
				}
				
			});
			countDownTimer.start();				
		}
	}
	
	private void cancelCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;			
		}
	}

	@Override
	public void handleMessage2(Message msg) {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activityBase);
		Object obj = msg.obj;		

		// When the base class consumes the message, the switch below is skipped.
		if (super.handleAppMessage(msg, activityContext, viewGroup) //处理程序提醒消息
				) {
			return;
		}
						
		switch (msg.what) {
		case MSG_FINISH:
			finish();
			break;
		case MSG_REFRESH_MODE:
			switchLoginMode();
			break;
		case MSG_START_COUNTDOWN:
			sendSmsCode();
			break;
		// Copies the message's obj, as text, into the SMS code field; a null obj leaves the field
		// unchanged.
		case 99990006: {
			//读取平台短信
			if (obj != null) {
				smsCodeEdit.setText(obj.toString());
			}
			break;
		}
		default:
			break;
		}		
	}
	
	/**
	 * 启动密码登录界面
	 */
	public static void launch(Context packageContext, String mobile) {
		Intent intent = new Intent();
		intent.putExtra(KEY_MOBILE, mobile);
		intent.setClass(packageContext, UserInputPasswordActivity.class);
		packageContext.startActivity(intent);
	}
	
	/**
	 * 发送结束请求，立即结束密码输入
	 */
	public static void postFinish() {
		// A request made while the handler is null is dropped.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_FINISH));
		}
	}	
	
	/**
	 * 发送启动验证码发送定时器指令
	 */
	public static void postStartCountdown() {
		// A request made while the handler is null is dropped.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_START_COUNTDOWN));
		}		
	}
	
}
