/*
 * Shows the user's invitation statistics screen, with buttons leading to sharing. onInitialized
 * requests the statistics once. On success the callback stores the InvitationInfo in statInfo and
 * posts MSG_REFRESH_STAT. On failure it shows the error as a toast and posts the same message, so
 * handleMessage2 calls refreshStat on either outcome. sendRefresh closes the screen from outside
 * by posting MSG_REFRESH_PAGE.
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
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.InvitationInfo;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.service.AccountService;

import java.util.ArrayList;

public class UserMyInvitationStatActivity extends ActivityChild 
{
	/**
	 * MSG_REFRESH_STAT triggers a redraw of the statistics. MSG_REFRESH_PAGE shares its value with
	 * the constant of the same name in the other screens.
	 */
	public static final int MSG_REFRESH_STAT = 1026000001;
	public static final int MSG_REFRESH_PAGE = 10000002;
	
	/**
	 * The field is static so that the static sendRefresh can post to it. It is reassigned in
	 * initActivity and on every resume, so it belongs to the latest instance.
	 */
	public static InvitationStatHandler handler = null;
	
	private TextView titleView = null;
	private Button backButton = null;
	
	private TextView nameView = null;
	private Button confirmButton = null;
	private Button shareButton = null;
	
	private ArrayList<RecordItem> recordList = null;
	
	InvitationInfo statInfo = null;
	
	private FragmentManager fragmentManager = null;
	
	@SuppressLint("HandlerLeak")
	public class InvitationStatHandler extends Handler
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
		// Messages handled by the parent's handleAppMessage are consumed and skip the switch.
		if (super.handleAppMessage(msg, activityContext, groupLayout))
		{
			return;
		}
		
		int what = msg.what;		
		switch (what) 
		{
		case MSG_REFRESH_STAT:	
			refreshStat();
			break;
		case MSG_REFRESH_PAGE:
			exitActivity();
			break;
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
		// Handler() binds to the calling thread's looper, which for onResume is the main thread.
		handler = new InvitationStatHandler();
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
	
	/**
	 * These are empty overrides that do not call super, so the parent's background and foreground
	 * handling does not run for this screen.
	 */
	@Override
	public void onAppBackground()
	{
		
	}
	
	@Override
	public void onAppForeground()
	{
		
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
		
		handler = new InvitationStatHandler();
		fragmentManager = getSupportFragmentManager();
	}
	
	@Override
	public void setupViews()
	{
		setContentView(R.layout.layout_user_my_invitationstat_activity);
	}
	
	@Override
	public void setupListeners()
	{
		super.setupListeners();
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		nameView = (TextView) findViewById(R.id.txtBtnName);
		// The header text button gets the invitation label here, before onInitialized sets the
		// title.
		nameView.setText(getString(R.string.str_user_my_invitation));
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(clickListener);
		shareButton = (Button) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.btnConfirm:
				Bundle bundle = new Bundle();
				// The SHARE_ACTION_KEY extra, set to SHARE_FROM_REC, tells the share screen where
				// the request comes from.
				bundle.putInt(ShareActivity.SHARE_ACTION_KEY, ShareActivity.SHARE_FROM_REC);
				Intent intent = AppUtils.createIntent(UserMyInvitationStatActivity.this, ShareActivity.class, bundle);
				startActivity(intent);
				break;
			case R.id.btnBack:
				exitActivity();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onInitialized()
	{
		super.onInitialized();
		
		titleView.setText(activityContext.getResources().getString(R.string.str_user_my_recommended_award));
		
		AccountService.requestInvitationStat(AppUtils.getToken(), requestCallback);
	}
	
	private ResultCallback requestCallback = new ResultCallback() 
	{		
		@Override
		public void onSuccess(Object result, ResponseInfo responseInfo) 
		{
			// A null result posts nothing, so refreshStat is not called.
			if (result != null)
			{
				statInfo = (InvitationInfo) result;
				if (statInfo != null)
				{
					handler.sendMessage(Message.obtain(handler, MSG_REFRESH_STAT));
				}
			}
		}
		
		@Override
		public void onFailed(String errorCode, ResponseInfo responseInfo) 
		{
			AppUtils.showToast(errorCode, activityContext, true);
			
			// A failure still triggers refreshStat, which then sees whatever statInfo held before
			// (null if no request has succeeded yet).
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_STAT));
		}
	};
	
	private void refreshStat()
	{
		
	}
	
	public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserMyInvitationStatActivity.class);
		context.startActivity(intent);
	}
	
	public static void sendRefresh()
	{
		// Does nothing until a handler exists, that is, before the first initActivity or resume.
		if (handler != null)
		{
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_PAGE));
		}
	}
}
