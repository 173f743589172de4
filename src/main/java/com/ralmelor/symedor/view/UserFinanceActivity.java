/*
 * Shows a financing application form for the signed-in user: name and mobile are filled from
 * UserManager, and the amount, usage and term are typed in. initActivity creates the static
 * handler and reads the project id, setupViews inflates the layout, setupListeners looks up the
 * views, and onInitialized fills them. Messages posted to uiHandler go through handleMessage2,
 * where the base class sees them first and MSG_REFRESH closes the screen.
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

import com.ralmelor.framework.async.ResultCallback;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.util.user.UserManager;

import java.util.ArrayList;

public class UserFinanceActivity extends ActivityChild {
	/**
	 * Static so that postRefresh can reach the live screen. It is replaced in initActivity and
	 * again in onResume, so the latest resumed instance receives messages.
	 */
	public static FinanceHandler uiHandler = null;
	public final static int MSG_LOAD = 10000001;
	public final static int MSG_REFRESH = 10000002;
	public final static String EXTRA_PROJECT_ID = "projectId";
	private TextView titleText = null;
	private Button backButton = null;
	private TextView nameText = null;
	private TextView birthdayText = null;
	private TextView mobileText = null;
	EditText moneyInput = null;
	EditText usageInput = null;
	EditText termInput = null;
	private Button submitButton = null;
	private int projectId = -1;
	private ArrayList<RecordItem> dataList = null;
	private FragmentManager fragmentManager = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnBack: {
					exitActivity();
				}
				break;
				case R.id.btnImmMention: {
				}
				break;
			}
		}

	};

	@Override
	public void handleMessage2(Message message) {

		ViewGroup content = (ViewGroup) findViewById(R.id.activityBase);
		if (super.handleAppMessage(message, activityContext, content)) {
			return;
		}

		// MSG_LOAD and MSG_REFRESH reuse the address screen's values. Each screen has its own
		// handler, so only the receiving screen's switch sees them.
		switch (message.what) {
			case MSG_LOAD:
				refreshList();
				break;
			case MSG_REFRESH:
				exitActivity();
				break;
			default:
				break;
		}
	};

	ResultCallback loadListener = new ResultCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onAsyncResult(Object result) {

			dataList = (ArrayList<RecordItem>) result;

			// Posting through uiHandler moves the result onto the handler's thread before
			// refreshList reads dataList.
			Message m = Message.obtain(uiHandler, MSG_LOAD);
			uiHandler.sendMessage(m);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		uiHandler = new FinanceHandler();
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

		uiHandler = new FinanceHandler();
		fragmentManager = getSupportFragmentManager();
		projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, -1);
	}

	@SuppressLint("HandlerLeak")
	public class FinanceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The screen's own dispatch runs first, then the base Handler's handleMessage.
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void setupViews() {

		setContentView(R.layout.layout_user_finance_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();

		// These lookups depend on setupViews having set the content view. Otherwise findViewById
		// returns null and the listener and text calls below throw.
		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		nameText = (TextView) findViewById(R.id.txtName);
		birthdayText = (TextView) findViewById(R.id.txtBirthday);
		mobileText = (TextView) findViewById(R.id.txtMobile);
		usageInput = (EditText) findViewById(R.id.edtChangeUse);
		moneyInput = (EditText) findViewById(R.id.edtInputMoney);
		termInput = (EditText) findViewById(R.id.edtInputTerm);
		submitButton=(Button)findViewById(R.id.btnImmMention);
		submitButton.setOnClickListener(clickListener);
		// Only the ten digit characters are accepted, so an amount cannot contain a decimal point,
		// a sign or a separator; "1500" is allowed and "15.5" is not.
		moneyInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		submitButton.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		
	}

	@Override
	public void onInitialized() {

		super.onInitialized();
		titleText.setText(activityContext.getResources().getString(R.string.btn_more_finance));
		
			// With no user info held, the name, mobile and birthday views keep whatever the layout
			// gives them.
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			if (null != userInfo) {
				nameText.setText(userInfo.getName());
				mobileText.setText(userInfo.getMobile());
				// The birthday comes from a string resource, not from userInfo.
				birthdayText.setText(getString(R.string.str_user_loan_birthday));
			}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void refreshList() {
		if (null != dataList) {

		}
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserFinanceActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Lets another screen close this one by posting MSG_REFRESH. It does nothing until an instance
	 * has created uiHandler.
	 */
	public static void postRefresh() {
		if (uiHandler != null) {
			Message m = Message.obtain(uiHandler, MSG_REFRESH);
			uiHandler.sendMessage(m);
		}
	}

}
