/*
 * Shows the user's points balance and links to earning, signing in, exchanging, the rules page and
 * the points record. The balance starts from the string passed to start as an extra. It is
 * replaced from the UserManager user info whenever MSG_REFRESH_INTEGRAL is handled. Each of the
 * two ResultCallback fields posts MSG_REFRESH_INTEGRAL on success. On failure, one posts the error
 * text as message 10130004 for handleMessage2 to toast, and the other shows the toast directly.
 * MSG_REFRESH_PEANUT, MSG_REFRESH_PAGE and sendRefresh all end in closing the screen.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.manager.UserManager;

import java.util.ArrayList;

public class UserPeanutMeatActivity extends ActivityChild 
{
	public static final int MSG_REFRESH_PEANUT = 10330001;
	/**
	 * MSG_REFRESH_PAGE shares its value with the constant of the same name in the other screens.
	 */
	public static final int MSG_REFRESH_PAGE = 10000002;
	public static final int MSG_REFRESH_INTEGRAL = 10330003;
	/**
	 * The extra key that start uses to pass the balance text and that initActivity reads back.
	 */
	public static final String AVAILABLE_INTEGRAL_KEY = "availableIntegral";
	/**
	 * The field is static so that sendRefresh can post to it. It holds the handler of whichever
	 * instance last ran initActivity or onResume.
	 */
	public static PeanutMeatHandler handler = null;
	
	private TextView titleView = null;
	private Button backButton = null;

	private TextView recordView = null;
	private TextView earningAmountView = null;
	private RelativeLayout signLayout = null;
	private TextView ruleView = null;
	private Button confirmButton = null;
	private RelativeLayout earnLayout = null;
	
	private String availableIntegral = "";	
	private ArrayList<RecordItem> recordList = null;
	
	private FragmentManager fragmentManager = null;
	
	@SuppressLint("HandlerLeak")
	public class PeanutMeatHandler extends Handler
	{
		@Override
        public void handleMessage(Message msg)
        {
            handleMessage2(msg);
            super.handleMessage(msg);
        }
	}
	
	@Override
	public void handleMessage2(Message msg)
	{
		ViewGroup groupLayout = (ViewGroup)findViewById(R.id.activityBase);
		// Messages consumed by the parent's handleAppMessage skip the codes below.
		if (super.handleAppMessage(msg, activityContext, groupLayout))
		{
			return;
		}
		
		int what = msg.what;		
		switch (what) 
		{
		case 10130004:
			// message carries a text to show to the user
			Object answer = msg.obj;
			// Only a non-null, non-empty object is shown, and its text comes from toString.
			if (answer != null && !answer.equals(""))
			{
				AppUtils.showToast(answer.toString(), activityContext, true);
			}
			break;
		case MSG_REFRESH_PEANUT:	
			exitActivity();
			break;
		case MSG_REFRESH_PAGE:
			exitActivity();
			break;
		case MSG_REFRESH_INTEGRAL:
			// The balance is read from the UserManager singleton, not from the message. With no
			// user info, the shown value stays as it was.
			UserInfo info = UserManager.getInstance().getUserInfo();
			if (info != null)
			{
				earningAmountView.setText(ViewUtils.formatIntegral(info.getAvailableIntegral()));
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	            
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Records an analytics event named "peanut" with the user id each time the screen resumes,
		// before the handler is recreated.
		com.baidu.mobstat.StatService.onEvent(activityContext, "peanut", AppUtils.getUserId(activityContext));
		// Handler() binds to the calling thread's looper, which for onResume is the main thread.
		handler = new PeanutMeatHandler();
	}
	
	@Override
	protected void onPause() 
	{		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void exitActivity()
	{
		super.exitActivity();
	}
	
	@Override
	public void initActivity()
	{
		super.initActivity();
		
		handler = new PeanutMeatHandler();
		fragmentManager = getSupportFragmentManager();
		
		// getStringExtra returns null when the extra is absent, and that null is what
		// setupListeners then hands to formatIntegral.
		availableIntegral = (String) getIntent().getStringExtra(AVAILABLE_INTEGRAL_KEY);
	}
	
	@Override
	public void setupViews()
	{
		setContentView(R.layout.layout_user_peanut_meat_activity);
	}
	
	@Override
	public void setupListeners()
	{
		super.setupListeners();
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		earningAmountView = (TextView) findViewById(R.id.txtEarningAmount);
		// Shows the balance passed in by the caller before any refresh message arrives.
		earningAmountView.setText(ViewUtils.formatIntegral(availableIntegral));
		
		recordView = (TextView) findViewById(R.id.txtMyPeanutRecord);
		recordView.setOnClickListener(clickListener);
		
		signLayout = (RelativeLayout) findViewById(R.id.rlSign);
		signLayout.setOnClickListener(clickListener);
		
		earnLayout = (RelativeLayout) findViewById(R.id.rlEarn);
		earnLayout.setOnClickListener(clickListener);

		ruleView = (TextView) findViewById(R.id.txtBtnName);
		ruleView.setOnClickListener(clickListener);
		
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(clickListener);
	}
	
	private OnClickListener clickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Bundle bundle = null;
			Intent intent = null;
			
			switch (v.getId()) 
			{
			case R.id.rlEarn:
				bundle = new Bundle();
				// Opens the shared points page in its peanut mode, selected through
				// INTEGRAL_VIEW_TYPE_KEY.
				bundle.putInt(IntegralPageBaseActivity.INTEGRAL_VIEW_TYPE_KEY, IntegralPageBaseActivity.PEANUT_INTEGRAL);
				intent = AppUtils.createIntent(UserPeanutMeatActivity.this, IntegralPageBaseActivity.class, bundle);
				startActivity(intent);
				break;
			case R.id.rlSign:
				UserPeanutSignSucActivity.start(activityContext, AppUtils.getUserId(activityContext));
				break;
			case R.id.btnConfirm:
				bundle = new Bundle();
				// Passes the user id under the exchange screen's INTEGRAL_KEY.
				bundle.putInt(PeanutExchangeActivity.INTEGRAL_KEY, AppUtils.getUserId(activityContext));
				intent = AppUtils.createIntent(UserPeanutMeatActivity.this, PeanutExchangeActivity.class, bundle);
				startActivity(intent);
				break;
			case R.id.txtBtnName:
				UserPeanutMeatRuleActivity.start(activityContext);
				break;
			case R.id.txtMyPeanutRecord:
				IntegralTurnOverActivity.start(activityContext);
				break;
			case R.id.btnBack:
				exitActivity();
				break;
			default:
				break;
			}
		}
	};
	
	ResultCallback requestCallback = new ResultCallback() 
	{		
		@Override
		public void onSuccess(Object result, ResponseInfo responseInfo) 
		{
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_INTEGRAL));
		}
		
		@Override
		public void onFailed(String errorCode, ResponseInfo responseInfo) 
		{
			// Hands the error code to handleMessage2 as msg.obj, where it is shown as a toast if
			// it is non-empty.
			handler.sendMessage(Message.obtain(handler, 10130004, errorCode));
		}
	};
	
	ResultCallback integralCallback = new ResultCallback() 
	{		
		@Override
		public void onSuccess(Object result, ResponseInfo responseInfo) 
		{
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_INTEGRAL));
		}
		
		@Override
		public void onFailed(String errorCode, ResponseInfo responseInfo) 
		{
			// Unlike requestCallback, this shows the error directly instead of going through the
			// handler.
			AppUtils.showToast(errorCode, activityContext, true);
		}
	};

	@Override
	public void onInitialized()
	{
		super.onInitialized();
		
		titleView.setText(activityContext.getResources().getString(R.string.str_user_my_peanuts));
		
		ruleView.setText(activityContext.getResources().getString(R.string.str_user_peaunt_ment_rule));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void refreshPeanut()
	{
		if (recordList != null)
		{
			
		}
	}
	
	public static void start(Context context, String availableIntegral)
	{
		Intent intent = new Intent();
		// The balance text travels as a string extra under AVAILABLE_INTEGRAL_KEY.
		intent.putExtra(AVAILABLE_INTEGRAL_KEY, availableIntegral);
		intent.setClass(context, UserPeanutMeatActivity.class);
		context.startActivity(intent);
	}
	
	public static void sendRefresh()
	{
		if (handler != null)
		{
			// Does nothing until a handler exists. Otherwise handleMessage2 answers by closing the
			// screen.
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_PAGE));
		}
	}
}
