/*
 * Asks for the mobile number that starts login, prefilled from the number saved at the last login
 * or, failing that, from AppUtils.getPhoneNumber. On Next it checks the number is non-empty and
 * calls AccountService.checkMobile; on success it saves the number and opens
 * UserInputPasswordActivity, leaving this screen on the stack. Other screens can close it through
 * postFinish, which posts MSG_FINISH to the static handler for handleMessage2 to act on.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.callback.ResultMessage;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.data.api.AccountService;

public class UserInputMobileActivity extends ActivityChild {
	
	/**
	 * Forwards each message to the enclosing activity's handleMessage2.
	 */
	@SuppressLint("HandlerLeak")
	public class MobileInputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
		
	}

	public static final int MSG_FINISH = 10080001;
	
	/**
	 * Static so postFinish can reach the live instance; recreated in initActivity and on every
	 * resume.
	 */
	public static MobileInputHandler handler = null;
	
	private FragmentManager fragmentManager = null;
	
	//标题栏
	private Button backButton = null;
	private TextView titleView = null;
	
	EditText mobileEdit = null;
	
	private Button deleteButton = null;
	
	private Button nextStepButton = null;
	
	private TextView agreementView = null;
	
	/**
	 * Holds the prefilled number until Next copies the field's current text into it, which the
	 * callbacks then use.
	 */
	String mobile = "";
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnBack) {
				//后退
				finish();
			}
			else if (id == R.id.btnDelete) {
				mobileEdit.setText("");
			}
			else if (id == R.id.btnNextStep) {
				mobile = mobileEdit.getText().toString();
				// TextUtils.isEmpty treats null as well as "" as empty.
				if (TextUtils.isEmpty(mobile)) {
					AppUtils.showToast(getResources().getString(R.string.info_need_mobile), activityContext, true);
					mobileEdit.requestFocus();
					return;
				}
				
				// The reply goes to dataCallback.
				AccountService.checkMobile(mobile, dataCallback);
			}
		}
		
	};
	
	ResultCallback dataCallback = new ResultCallback() {
		
		@Override
		public void ResultCallbackFuction(ResultMessage result) {
			if (result.isSuccess()) {
				// Saved before launching, so the number is prefilled if the user comes back to
				// this screen.
				AppUtils.setPreference(activityContext, "mobile", mobile);
				// This screen is not finished here; it stays beneath the password screen.
				UserInputPasswordActivity.launch(activityContext, mobile);
				return;
			}
			
			AppUtils.showToast(result.getMessage(), activityContext, true);
		}
		
	};
	
	/**
	 * Besides opening the password screen, this callback also finishes this one.
	 */
	ResultCallback resultCallback = new ResultCallback() {

		@Override
		public void ResultCallbackFuction(ResultMessage result) {
			if (result.isSuccess()) {
				UserInputPasswordActivity.launch(activityContext, mobile);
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
		StatService.onEvent(activityContext, "login", AppUtils.getEventLabel(activityContext));
		// Messages already queued on the previous handler are still delivered to that instance.
		handler = new MobileInputHandler();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void initActivity() {
		super.initActivity();
		
		//全局变量赋值
		handler = new MobileInputHandler();
		fragmentManager = getSupportFragmentManager();
	}
	
	@Override
	public void setupViews() {
		//页面布局
		setContentView(R.layout.layout_user_input_mobile_activity);
	}
	
	@Override
	public void setupListeners() {
		super.setupListeners();
		
		//标题栏
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		mobileEdit = (EditText) findViewById(R.id.txtMobile);
		
		deleteButton = (Button) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(clickListener);
		
		nextStepButton = (Button) findViewById(R.id.btnNextStep);
		nextStepButton.setOnClickListener(clickListener);
		
		agreementView = (TextView) findViewById(R.id.txtUserAgreement);
		agreementView.setOnClickListener(clickListener);
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		
		String pageTitle = activityContext.getResources().getString(R.string.str_user_input_mobile_title);
		// Needs titleView from setupListeners, so setupListeners must have run first.
		titleView.setText(pageTitle);
		//获取上次登录的手机号
		mobile = AppUtils.getPreference(activityContext, "mobile", "");
		if (mobile.equals("")) {
			//尝试获取手机号
			mobile = AppUtils.getPhoneNumber(activityContext);
		}
		//显示已保存的手机号
		mobileEdit.setText(mobile);
	}
		
	@Override
	public void handleMessage2(Message msg) {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activityBase);

		// When the base class consumes the message, the switch below is skipped.
		if (super.handleAppMessage(msg, activityContext, viewGroup) //处理程序提醒消息
				) {
			return;
		}
						
		switch (msg.what) {
		case MSG_FINISH:
			finish();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * 启动手机号输入界面
	 */
	public static void launch(Context packageContext) {
		Intent intent = new Intent();
		intent.setClass(packageContext, UserInputMobileActivity.class);
		packageContext.startActivity(intent);
	}
	
	/**
	 * 发送结束请求，立即结束手机号输入
	 */
	public static void postFinish() {
		// Before the first initActivity, handler is null and the request is dropped.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_FINISH));
		}
	}

}
