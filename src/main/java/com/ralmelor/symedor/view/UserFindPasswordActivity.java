/*
 * Resets the password for a mobile number passed in by intent: the user enters an SMS code and a
 * new password, and AccountService.resetPassword receives both. Work is routed through the static
 * handler: postSendSms and postFinishDelayed queue messages, and handleMessage2 turns them into
 * sendSmsCode or exitActivity, so callbacks and other screens can drive this one while it is
 * alive. Sending a code and its 60-second wait share one path, and the time of the last successful
 * send is kept in preferences, so the wait survives leaving and reopening the screen.
 * onInitialized posts the first send as soon as the views are ready.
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

import com.baidu.mobstat.StatService;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.callback.ResultMessage;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.util.CountDownTimer;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.data.api.AccountService;
import com.ralmelor.symedor.util.ViewUtils;

public class UserFindPasswordActivity extends ActivityChild {
	
	/**
	 * Forwards each message to the enclosing activity's handleMessage2; as an inner class it keeps
	 * that activity instance reachable while messages are queued.
	 */
	@SuppressLint("HandlerLeak")
	public class FindPasswordHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
		
	}
	
	public static final int MSG_FINISH = 10100001;

	public static final int MSG_SEND_SMS = 10100002;
	
	public static final String KEY_MOBILE = "mobile";
	
	/**
	 * UserInputPasswordActivity uses the same key, so a code sent from either screen starts the
	 * wait on both.
	 */
	public static final String KEY_REG_SMS_CODE_TIME = "regSmsCodeTime";
	
	/**
	 * Static so the static post methods can reach the live instance; both post methods check it
	 * for null, and it is replaced in initActivity and on every resume.
	 */
	public static FindPasswordHandler handler = null;
	
	private FragmentManager fragmentManager = null;
	
	private CountDownTimer countDownTimer = null;
	
	//标题栏
	private Button backButton = null;
	private TextView titleView = null;
	
	private TextView messageView = null;
	EditText smsCodeEdit = null;
	Button sendSmsButton = null;
	EditText passwordEdit = null;
	
	private Button nextStepButton = null;
	
	/**
	 * Set from the intent extra in initActivity; onInitialized needs it non-null and at least four
	 * characters long for the masking.
	 */
	String mobile = "";
	/**
	 * Timestamp string from AppUtils.getCurrentTime; empty means no send has been recorded.
	 */
	String lastSmsCodeTime = "";
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnBack) {
				//后退
				finish();
			}
			else if (id == R.id.btnNextStep) {
				//下一步
				String smsCode = smsCodeEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				if (smsCode.equals("")) {
					AppUtils.showToast(getResources().getString(R.string.info_need_smscode), activityContext, true);
					smsCodeEdit.requestFocus();
					return;
				}
				if (password.equals("")) {
					AppUtils.showToast(getResources().getString(R.string.info_need_password), activityContext, true);
					passwordEdit.requestFocus();
					return;
				}
				
				// Both fields are non-empty by the time this call is reached; the reply arrives in
				// verifyCallback.
				AccountService.resetPassword(mobile, smsCode, password, verifyCallback);
			}
			else if (id == R.id.btnSendSms) {
				// Goes through the handler instead of calling sendSmsCode directly; while a wait
				// is pending this only restarts the countdown with the time left, otherwise it
				// requests a new code.
				postSendSms();
			}
		}
		
	};
	
	ResultCallback verifyCallback = new ResultCallback() {
		
		@Override
		public void ResultCallbackFuction(ResultMessage result) {
			if (result.isSuccess()) {
				String message = String.format(getResources().getString(R.string.show_toast_user_find_password_modified), mobile);
				AppUtils.showToast(message, activityContext, true);
				
				// Even a zero delay queues MSG_FINISH, so exitActivity runs from the handler
				// rather than inside this callback.
				postFinishDelayed(0L);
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
				// Recording the send time before posting makes the next sendSmsCode pass find
				// about 60000 ms left and start the countdown instead of sending again.
				lastSmsCodeTime = AppUtils.getCurrentTime();
				AppUtils.setPreference(activityContext, KEY_REG_SMS_CODE_TIME, lastSmsCodeTime);
				AppUtils.showToast(result.getMessage(), activityContext, true);
				
				//启动计时器
				postSendSms();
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
		StatService.onEvent(activityContext, "findPassword", AppUtils.getEventLabel(activityContext));
		// Messages already queued on the previous handler are still delivered to that instance.
		handler = new FindPasswordHandler();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any countdown still running is cancelled and dropped, since it updates this screen's
		// send button.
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
		handler = new FindPasswordHandler();
		fragmentManager = getSupportFragmentManager();
		
		Intent intent = getIntent();
		// getStringExtra gives null if the extra is absent; launch always sets it.
		mobile = intent.getStringExtra(KEY_MOBILE);
	}
	
	@Override
	public void setupViews() {
		//页面布局
		setContentView(R.layout.layout_user_find_password_activity);
	}
	
	@Override
	public void setupListeners() {
		super.setupListeners();
		
		//标题栏
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		messageView = (TextView) findViewById(R.id.txtMessageInfo);
		smsCodeEdit = (EditText) findViewById(R.id.txtSmsCode);
		sendSmsButton = (Button) findViewById(R.id.btnSendSms);
		sendSmsButton.setOnClickListener(clickListener);
		passwordEdit = (EditText) findViewById(R.id.txtPassword);
		
		nextStepButton = (Button) findViewById(R.id.btnNextStep);
		nextStepButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		
		String pageTitle = activityContext.getResources().getString(R.string.lockpattern_confirm_forget_password);
		titleView.setText(pageTitle);
		
		String message = String.format(getResources().getString(R.string.info_send_sms), 
				String.format("%s****%s", mobile.substring(0, 3), mobile.substring(mobile.length() - 4)));
		messageView.setText(message);
		
		postSendSms();
	}
	
	/**
	 * Either requests a new code or, if one was sent less than 60 seconds ago, disables the send
	 * button for the rest of that minute. A send stored 15000 ms ago gives 60000 − 15000 = 45000
	 * ms, so a 45000 ms countdown ticking every 1000 ms starts.
	 */
	private void sendSmsCode() {
		// Cancelling first keeps at most one timer alive when this runs again during a countdown.
		cancelCountdown();
		
		lastSmsCodeTime = AppUtils.getPreference(activityContext, KEY_REG_SMS_CODE_TIME, ""); 
		// The interval is computed even when the stored time is empty; the empty check below
		// settles that case on its own.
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
			exitActivity();
			break;
		case MSG_SEND_SMS:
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
	 * 启动密码找回界面
	 * @param mobile 手机号
	 */
	public static void launch(Context packageContext, String mobile) {
		Intent intent = new Intent();
		intent.putExtra(KEY_MOBILE, mobile);
		intent.setClass(packageContext, UserFindPasswordActivity.class);
		packageContext.startActivity(intent);
	}
	
	/**
	 * 发送结束请求，延时结束密码找回
	 */
	public static void postFinishDelayed(long delayMillis) {
		// A request made while the handler is null is dropped.
		if (handler != null) {
			handler.sendMessageDelayed(Message.obtain(handler, MSG_FINISH), delayMillis);
		}
	}	

	/**
	 * 发送验证码
	 */
	public static void postSendSms() {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_SEND_SMS));
		}
	}	

}
