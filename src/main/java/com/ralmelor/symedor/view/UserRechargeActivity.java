/*
 * Recharge screen. It shows the available balance passed in the availableBalance extra, takes an
 * amount in an input that accepts only digits and '.', and sends back and next taps to one click
 * listener. requestRecharge calls InvestService.recharge with the user token and a bank number and
 * reports to requestCallback, or opens the mobile-number entry screen when the user is not logged
 * in. A static handler, reset in initActivity and onResume, routes MSG_REFRESH_RECHARGE to
 * refreshRecharge and MSG_CLOSE to exitActivity.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.api.InvestService;
import com.ralmelor.symedor.util.ViewUtils;

import java.util.ArrayList;

public class UserRechargeActivity extends ActivityChild {
	/** 消息 */
	public static final int MSG_REFRESH_RECHARGE = 10190001; // 刷新充值

	public static final int MSG_CLOSE = 10190002; // 关闭

	/** 输入参数 */
	public static final String EXTRA_AVAILABLE_BALANCE = "availableBalance";

	public static RechargeHandler handler = null;
	private TextView titleView = null;
	private Button backButton = null;
	private TextView cashMoneyView = null; // 可用现金
	/**
	 * moneyInput and pendingAmount are package-visible, so other classes in this package can read
	 * and set them.
	 */
	EditText moneyInput = null; // 充值金额
	private Button nextButton = null; // 下一步

	/**
	 * initActivity overwrites it with the intent extra, which is null if the extra is absent or if
	 * start was given null.
	 */
	private String availableBalance = "";
	String pendingAmount = "";
	private ArrayList<RecordItem> bankList = null;
	private FragmentManager fragmentManager = null;
	private ResultCallback requestCallback = new UserRechargeRequestCallback(this);
	private View.OnClickListener clickListener = new UserRechargeClickListener(this);

	@SuppressLint("HandlerLeak")
	public class RechargeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void handleMessage2(Message msg) {
		// Codes that handleAppMessage claims stop here; only unclaimed ones reach the switch.
		ViewGroup rootView = (ViewGroup) this.findViewById(R.id.activityBase);
		if (!this.handleAppMessage(msg, this.activityContext, rootView)) {
			switch (msg.what) {
			case MSG_REFRESH_RECHARGE:
				this.refreshRecharge();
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
		handler = new RechargeHandler();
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
		handler = new RechargeHandler();
		fragmentManager = getSupportFragmentManager();

		availableBalance = this.getIntent().getStringExtra(
				EXTRA_AVAILABLE_BALANCE);
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_user_recharge_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		titleView = (TextView) this.findViewById(R.id.txtTitle);

		backButton = (Button) this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(this.clickListener);
		cashMoneyView = (TextView) this.findViewById(R.id.txtCashMoney);
		// Depends on initActivity having read availableBalance first; formatMoney gets the raw
		// string as it arrived.
		cashMoneyView.setText(ViewUtils.formatMoney(this.availableBalance));
		moneyInput = (EditText) this.findViewById(R.id.edtInputMoney);
		moneyInput.setInputType(3);
		nextButton = (Button) this.findViewById(R.id.btnNextStep);
		nextButton.setOnClickListener(this.clickListener);
		// Set after the input type, this key listener limits the accepted characters to digits and
		// '.', so '12.50' can be typed but '-' or ',' cannot; it checks characters only, not
		// number format.
		moneyInput.setKeyListener(DigitsKeyListener
				.getInstance(".0123456789"));
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		titleView.setText(activityContext.getResources().getString(
				R.string.btn_my_recharge));
	}

	/************************************* 内部方法 *********************************************/

	/**
	 * 充值请求，未登录时先输入手机号
	 */
	private void requestRecharge(String bankNo) {
		// A logged-in user gets the request sent with the stored token and the given bank number,
		// and the result arrives in requestCallback; otherwise no request is made and the mobile
		// entry screen opens instead.
		if (ViewUtils.isLoggedIn(activityContext)) {
			InvestService.recharge(
					AppUtils.getUserToken(), bankNo, requestCallback);
		} else {
			UserInputMobileActivity.launch(activityContext);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/************************************* 内部方法 *********************************************/
	/**
	 * 刷新充值
	 */
	private void refreshRecharge() {
		if (pendingAmount == null) {
			return;
		} else {

		}
	}

	/************************************* 静态方法 *********************************************/
	/**
	 * 显示充值界面
	 * 
	 * @param context
	 */
	public static void start(Context context, String availableBalance) {
		Intent intent = new Intent();
		// The balance goes in as a string extra exactly as given, unparsed, and is formatted only
		// for display in setupListeners.
		intent.putExtra(EXTRA_AVAILABLE_BALANCE, availableBalance);
		intent.setClass(context, UserRechargeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 关闭对应界面
	 */
	public static void sendCloseMessage() {
		// Queues MSG_CLOSE when a handler exists; with a null handler this does nothing.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_CLOSE));
		}
	}

}
