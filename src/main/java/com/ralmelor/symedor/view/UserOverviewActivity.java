/*
 * Shows the user's account summary: net assets, principal and profit figures, the frozen amount
 * and the available balance. onInitialized asks the account service for user info, and on success
 * or failure the callback posts MSG_REFRESH_OVERVIEW. refreshOverview then reads the figures from
 * the UserManager singleton rather than from the callback result, so the view shows whatever user
 * info that manager holds at that moment. Two icons open tip dialogs, and sendRefresh closes the
 * screen through MSG_REFRESH_PAGE.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.model.service.AccountService;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.manager.UserManager;

import java.util.ArrayList;

public class UserOverviewActivity extends ActivityChild 
{
	public static final int MSG_REFRESH_OVERVIEW = 10360001;
	/**
	 * MSG_REFRESH_PAGE has the same value as in the other screens, but each class posts it only to
	 * its own handler.
	 */
	public static final int MSG_REFRESH_PAGE = 10000002;
	public static final String PROJECT_ID_KEY = "projectId";
	/**
	 * The field is static so that sendRefresh can reach it. Each initActivity and onResume
	 * replaces it with a new handler tied to this instance.
	 */
	public static OverviewHandler handler = null;
	
	private TextView titleView = null;
	private Button backButton = null;

	private TextView netAssetsView = null;
	private TextView willPrincipalView = null;
	private TextView congealValView = null;
	private TextView availableBalanceView = null;
	private TextView netProfitView = null;
	private TextView willProfitView = null;
	private TextView sumProfitView = null;
	
	private Button willPrincipalButton = null;
	private Button willProfitButton = null;

	private ImageView netAssetsIcon = null;
	private ImageView congealValIcon = null;
	
	private ArrayList<RecordItem> recordList = null;
	
	private FragmentManager fragmentManager = null;
	
	@SuppressLint("HandlerLeak")
	public class OverviewHandler extends Handler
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
		// Messages that the parent handles return early and never reach refreshOverview.
		if (super.handleAppMessage(msg, activityContext, groupLayout))
		{
			return;
		}
		
		int what = msg.what;		
		switch (what) 
		{
		case MSG_REFRESH_OVERVIEW:	
			refreshOverview();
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
		// Handler() binds to the calling thread's looper. onResume runs on the main thread, so
		// handleMessage2 may update views.
		handler = new OverviewHandler();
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
		
		handler = new OverviewHandler();
		fragmentManager = getSupportFragmentManager();
	}
	
	@Override
	public void setupViews()
	{
		setContentView(R.layout.layout_user_overview_activity);
	}
	
	@Override
	public void setupListeners()
	{
		super.setupListeners();
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		netAssetsView = (TextView) findViewById(R.id.tvNetAssets);
		willPrincipalView = (TextView) findViewById(R.id.tvWillPrincipal);
		congealValView = (TextView) findViewById(R.id.tvCongealVal);
		availableBalanceView = (TextView) findViewById(R.id.tvAvailableBalance);
		netProfitView = (TextView) findViewById(R.id.txtNetProfit);
		willProfitView = (TextView) findViewById(R.id.tvWillProfit);
		sumProfitView = (TextView) findViewById(R.id.tvSumProfit);
		
		willPrincipalButton = (Button) findViewById(R.id.btnWillPrincipal);
		willPrincipalButton.setOnClickListener(clickListener);
		willProfitButton = (Button) findViewById(R.id.btnWillProfit);
		willProfitButton.setOnClickListener(clickListener);

		netAssetsIcon = (ImageView) findViewById(R.id.ivNetAssets);
		netAssetsIcon.setOnClickListener(clickListener);
		congealValIcon = (ImageView) findViewById(R.id.ivCongealVal);
		congealValIcon.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.btnBack:
				exitActivity();
				break;
			case R.id.ivNetAssets:
				AlertDialog.Builder builder = new AlertDialog.Builder(UserOverviewActivity.this);
				// The positive button's listener is empty. Clicking an AlertDialog button
				// dismisses the dialog, so confirming just closes the tip.
				builder.setMessage(R.string.str_user_overview_tip_txt).setTitle(R.string.str_tip_txt).setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialoginterface, int i) 
					{
						
					}         
				});
				Dialog dia = builder.create();
				dia.show();
				break;
			case R.id.ivCongealVal:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(UserOverviewActivity.this);
				// This follows the same tip dialog pattern as the net-assets icon, but with the
				// frozen-amount text.
				builder2.setMessage(R.string.str_user_congeal_val_tip_txt).setTitle(R.string.str_tip_txt).setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialoginterface, int i) 
					{
						
					}         
				});
				Dialog dia2 = builder2.create();
				dia2.show();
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
		
		titleView.setText(activityContext.getResources().getString(R.string.str_my_overview));
		
		AccountService.requestUserInfo(AppUtils.getToken(), requestCallback);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private ResultCallback requestCallback = new ResultCallback() 
	{		
		@Override
		public void onSuccess(Object result, ResponseInfo responseInfo) 
		{
			// Only a non-null result triggers a redraw. The result itself is not read; the figures
			// come from UserManager.
			if (result != null)
			{
				handler.sendMessage(Message.obtain(handler, MSG_REFRESH_OVERVIEW));
			}
		}
		
		@Override
		public void onFailed(String errorCode, ResponseInfo responseInfo) 
		{
			AppUtils.showToast(errorCode, activityContext, true);
			
			// A failure shows the error code and still redraws from whatever user info UserManager
			// holds.
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_OVERVIEW));
		}
	};
	
	private void refreshOverview()
	{
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// When the manager has no user info yet, nothing is updated and the text views keep their
		// current text.
		if (userInfo != null)
		{
			netAssetsView.setText(ViewUtils.formatAmount(userInfo.getNetAssets()));
			willPrincipalView.setText(ViewUtils.formatAmount(userInfo.getWillPrincipal()));
			congealValView.setText(ViewUtils.formatAmount(userInfo.getCongealVal()));
			availableBalanceView.setText(ViewUtils.formatAmount(userInfo.getAvailableBalance()));
			
			willProfitView.setText(ViewUtils.formatAmount(userInfo.getWillProfit()));
			sumProfitView.setText(ViewUtils.formatAmount(userInfo.getSumProfit()));
			
			// Net profit is the sum of will-profit and sum-profit as doubles. For example, 12.5
			// and 100 give 112.5, and String.valueOf turns that into "112.5" before formatAmount
			// formats it like the other figures.
			double netProfitD = Double.valueOf(userInfo.getWillProfit());
			Double big = Double.valueOf(userInfo.getSumProfit());
			netProfitD += big;
			netProfitView.setText(ViewUtils.formatAmount(String.valueOf(netProfitD)));
		}
	}
	
	public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserOverviewActivity.class);
		context.startActivity(intent);
	}
	
	public static void sendRefresh()
	{
		// No-op until the first handler is created.
		if (handler != null)
		{
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_PAGE));
		}
	}
}
