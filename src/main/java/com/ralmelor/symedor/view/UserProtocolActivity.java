/*
 * Title screen for the user protocol, with a back button whose taps go to one click listener.
 * initActivity reads an optional projectId extra with -1 as the default and points the static
 * handler at this instance, and onResume does the same again. MSG_CLOSE exits the screen, and
 * MSG_SHOW_PROTOCOL runs refreshProtocol, which returns at once while protocolList is null.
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
import com.ralmelor.symedor.model.RecordItem;

import java.util.ArrayList;

public class UserProtocolActivity extends ActivityChild {
	public static final int MSG_SHOW_PROTOCOL = 10000001; // 显示协议信息
	public static final int MSG_CLOSE = 10000002; // 关闭界面

	/** 输入参数 */
	public static final String EXTRA_PROJECT_ID = "projectId";

	/**
	 * Static so sendCloseMessage, called without an instance, can reach the newest screen; it is
	 * null until initActivity or onResume runs.
	 */
	public static ProtocolHandler handler = null;
	private TextView titleView = null;
	private Button backButton = null;
	/**
	 * -1 means no project id: it is both the field default and the fallback that getIntExtra
	 * returns when the extra is absent.
	 */
	private int projectId = -1;
	private ArrayList<RecordItem> protocolList = null;
	private FragmentManager fragmentManager = null;
	private View.OnClickListener clickListener = new UserProtocolClickListener(this);

	@SuppressLint("HandlerLeak")
	public class ProtocolHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void handleMessage2(Message msg) {
		// The base handleAppMessage sees each message first, and only codes it does not claim
		// reach the switch.
		ViewGroup rootView = (ViewGroup) this.findViewById(R.id.activityBase);
		if (!this.handleAppMessage(msg, this.activityContext, rootView)) {
			switch (msg.what) {
			case MSG_SHOW_PROTOCOL:
				refreshProtocol();
				break;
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
		// Rebinding on resume keeps the static handler tied to the instance that is now in front.
		handler = new ProtocolHandler();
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
	public void exitActivity() {
		super.exitActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		handler = new ProtocolHandler();
		fragmentManager = getSupportFragmentManager();

		// start never puts EXTRA_PROJECT_ID into its intent, so for screens opened through it
		// projectId is -1.
		projectId = this.getIntent().getIntExtra(EXTRA_PROJECT_ID, -1);
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_user_protocol_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		// Needs the layout from setupViews; the title text itself is set later, in onInitialized.
		titleView = (TextView) this.findViewById(R.id.txtTitle);

		backButton = (Button) this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(this.clickListener);
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		titleView.setText(activityContext.getResources().getString(
				R.string.str_user_protocol));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/************************************* 内部方法 *********************************************/
	/**
	 * 显示协议信息
	 */
	private void refreshProtocol() {
		if (protocolList == null) {
			return;
		} else {
		}
	}

	/************************************* 静态方法 *********************************************/
	/**
	 * 启动当前界面
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserProtocolActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 关闭当前界面
	 */
	public static void sendCloseMessage() {
		// Does nothing while handler is null, for example before any instance has initialized;
		// otherwise MSG_CLOSE is queued.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_CLOSE));
		}
	}

}
