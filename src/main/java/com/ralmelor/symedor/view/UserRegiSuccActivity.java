/*
 * Registration success screen. When initialized it sets its title and tells UserRegisterActivity
 * to finish, so the registration form closes behind it. The back button, the join button and the
 * next-time text share one click listener, and the static handler, set in initActivity and
 * onResume, handles MSG_CLOSE by exiting.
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
import android.widget.TextView;

import com.ralmelor.symedor.R;

public class UserRegiSuccActivity extends ActivityChild {

	public static final int MSG_CLOSE = 10000002; // 关闭界面

	/**
	 * Static entry point for sendCloseMessage; null until initActivity or onResume runs in some
	 * instance.
	 */
	public static RegiSuccHandler handler = null;
	private FragmentManager fragmentManager = null;
	private Button backButton = null; // 返回按钮
	private TextView titleView = null; // 标题
	private Button joinButton = null; // 立即加入
	private TextView nextTimeView = null; // 下次再说
	private View.OnClickListener clickListener = new UserRegiSuccClickListener(this);

	@SuppressLint("HandlerLeak")
	public class RegiSuccHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void handleMessage2(Message msg) {
		// Messages claimed by handleAppMessage skip the MSG_CLOSE check.
		ViewGroup rootView = (ViewGroup) this.findViewById(R.id.activityBase);
		if (!this.handleAppMessage(msg, this.activityContext, rootView)) {
			switch (msg.what) {
			case MSG_CLOSE:
				this.exitActivity();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler = new RegiSuccHandler();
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
		fragmentManager = getSupportFragmentManager();
		// Set here as well as in onResume, so the field is filled even before this instance first
		// resumes.
		handler = new RegiSuccHandler();
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_user_regi_succ_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		backButton = (Button) this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(this.clickListener);
		titleView = (TextView) this.findViewById(R.id.txtTitle);
		joinButton = (Button) this.findViewById(R.id.btnJoin);
		joinButton.setOnClickListener(this.clickListener);
		// The next-time option is a TextView, yet it uses the same click listener as the two
		// buttons.
		nextTimeView = (TextView) this.findViewById(R.id.txtJoinNextTime);
		nextTimeView.setOnClickListener(this.clickListener);
	}

	@Override
	public void onInitialized() {
		// The finish message reaches the register screen only if its static handler is set; if no
		// register screen has initialized, the message is dropped.
		super.onInitialized();
		titleView.setText(activityContext.getResources().getString(
				R.string.str_user_register_succ_title));

		// 给UserRegisterActivity发消息，关闭注册界面
		UserRegisterActivity.sendFinishMessage();
	}

	/************************************* 静态方法 *********************************************/
	/**
	 * 显示注册成功界面
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserRegiSuccActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 关闭注册成功界面
	 */
	public static void sendCloseMessage() {
		// Does nothing while handler is null; otherwise MSG_CLOSE is queued rather than handled at
		// once.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_CLOSE));
		}
	}

}
