/*
 * Shows the points rules page: it wires the back button, sets the title and reads an optional
 * project id from the launching intent. Like the sibling screens, it routes messages through a
 * static handler. MSG_REFRESH_LIST calls refreshList, and MSG_REFRESH_PAGE, which sendRefresh also
 * posts, closes the screen.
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

import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;

import java.util.ArrayList;

public class UserPeanutMeatRuleActivity extends ActivityChild 
{
	public static final int MSG_REFRESH_LIST = 10000001;
	public static final int MSG_REFRESH_PAGE = 10000002;
	public static final String PROJECT_ID_KEY = "projectId";
	/**
	 * The field is static so that sendRefresh can reach it. It is replaced in initActivity and on
	 * each resume with a handler tied to the current instance.
	 */
	public static PeanutMeatRuleHandler handler = null;
	
	private TextView titleView = null;
	private Button backButton = null;
	
	private int projectId = -1;
	
	private ArrayList<RecordItem> recordList = null;
	
	private FragmentManager fragmentManager = null;
	
	@SuppressLint("HandlerLeak")
	public class PeanutMeatRuleHandler extends Handler
	{
		@Override
        public void handleMessage(Message msg)
        {
            // Every message goes to the activity's handleMessage2 before the default Handler
            // processing.
            handleMessage2(msg);
            super.handleMessage(msg);
        }
	}
	
	@Override
	public void handleMessage2(Message msg)
	{
		ViewGroup groupLayout = (ViewGroup)findViewById(R.id.activityBase);
		// Messages the parent consumes return before the switch.
		if (super.handleAppMessage(msg, activityContext, groupLayout))
		{
			return;
		}
		
		int what = msg.what;		
		switch (what) 
		{
		case MSG_REFRESH_LIST:	
			refreshList();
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
		handler = new PeanutMeatRuleHandler();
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
		
		handler = new PeanutMeatRuleHandler();
		fragmentManager = getSupportFragmentManager();
		
		// Falls back to -1 when the intent has no projectId extra. The start method below never
		// adds one.
		projectId = getIntent().getIntExtra(PROJECT_ID_KEY, -1);
	}
	
	@Override
	public void setupViews()
	{
		setContentView(R.layout.layout_user_peanut_meat_rule_activity);
	}
	
	@Override
	public void setupListeners()
	{
		super.setupListeners();
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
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
			default:
				break;
			}
		}
	};

	@Override
	public void onInitialized()
	{
		super.onInitialized();
		
		// The title is the only text this screen sets itself.
		titleView.setText(activityContext.getResources().getString(R.string.str_user_peaunt_ment_rule_txt));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void refreshList()
	{
		if (recordList != null)
		{
			
		}
	}
	
	public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserPeanutMeatRuleActivity.class);
		context.startActivity(intent);
	}
	
	public static void sendRefresh()
	{
		// No-op before any handler exists. Otherwise it posts MSG_REFRESH_PAGE so that the screen
		// closes on its handler's thread.
		if (handler != null)
		{
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_PAGE));
		}
	}
}
