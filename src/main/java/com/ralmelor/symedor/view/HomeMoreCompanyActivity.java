/*
 * Shows the company information screen, with a fixed title and a back button that finishes it. The
 * setup follows the same base-class hooks as the other More screens, and setupListeners needs the
 * layout that setupViews sets. A static handler, created in initActivity and again in onResume,
 * routes messages to handleMessage2. notifyRefresh uses that handler to close the screen from
 * elsewhere.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmelor.symedor.R;

/**
 * 更多-了解我们页面.
 */
public class HomeMoreCompanyActivity extends ActivityChild
{
	/**
	 * MSG_REFRESH exits the screen rather than reloading it.
	 */
	public final static int MSG_LOAD = 10000001;
	public final static int MSG_REFRESH = 10000002;

	private TextView titleView = null;

	private Button backButton = null;

	/**
	 * Static so notifyRefresh can reach the instance that last initialised or resumed; it is null
	 * until one has.
	 */
	public static CompanyHandler handler = null;

	@Override
	public void handleMessage2(Message message)
	{
		ViewGroup vgWarn = (ViewGroup) findViewById(R.id.activityBase);
		// The base class may consume the message and show any warning inside this root view; only
		// messages it leaves unhandled reach the switch.
		if(super.handleAppMessage(message, activityContext, vgWarn))
		{
			return;
		}

		switch(message.what)
		{
			case HomeMoreCompanyActivity.MSG_LOAD:
				handleLoad();
				break;
			case HomeMoreCompanyActivity.MSG_REFRESH:
				exitActivity();
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	protected void onResume()
	{
		super.onResume();

		handler = new CompanyHandler();
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void exitActivity()
	{
		super.exitActivity();
	}

	public void initActivity()
	{
		super.initActivity();

		handler = new CompanyHandler();
	}

	public void setupViews()
	{
		setContentView(R.layout.layout_home_more_company_activity);
	}

	public void setupListeners()
	{
		super.setupListeners();
		// Needs the layout from setupViews; before that, these lookups return null.
		titleView = (TextView) findViewById(R.id.txtTitle);

		backButton = (Button) findViewById(R.id.btnBack);

		backButton.setOnClickListener(clickListener);
	}

	public void onInitialized()
	{
		super.onInitialized();
		titleView.setText(activityContext.getResources().getString(R.string.str_home_about_know_peanuts_homepage));
	}

	/**
	 * 事件点击.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.btnBack:
					finish();
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public class CompanyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	private void handleLoad()
	{
	}

	/**
	 * Opens the screen; HomeMoreAboutActivity calls this from its know-us button.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, HomeMoreCompanyActivity.class);
		context.startActivity(intent);
	}

	public static void notifyRefresh()
	{
		if (null != handler)
		{
			handler.sendMessage(Message.obtain(handler, HomeMoreCompanyActivity.MSG_REFRESH));
		}
	}
}
