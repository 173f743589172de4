/*
 * Shows the About screen under More: a title, the app's version name, and buttons to go back,
 * check for a new version and open the company page. The base-class hooks split the setup:
 * initActivity reads the optional project id and creates the handler, setupViews sets the layout,
 * setupListeners looks up the views and attaches one shared click listener, and onInitialized
 * fills in the texts. Messages reach the screen through a static handler that hands them to
 * handleMessage2. notifyRefresh lets other code close the screen by posting MSG_REFRESH to that
 * handler.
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

import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;

import java.util.ArrayList;

/**
 * 更多-关于页面.
 */
public class HomeMoreAboutActivity extends ActivityChild
{
	/**
	 * Message codes for handleMessage2; MSG_REFRESH exits the screen rather than reloading
	 * anything.
	 */
	public final static int MSG_LOAD = 10000001;
	public final static int MSG_REFRESH = 10000002;

	private TextView titleView = null;
	private TextView versionView = null;

	private Button backButton = null;
	private Button versionButton = null;

	private Button knowUsButton = null;
	private Button homePageButton = null;

	/**
	 * Stays -1 when the launching intent carries no PROJECT_ID_KEY extra, as happens with start().
	 */
	private int projectId = -1;

	private ArrayList<RecordItem> items = null;

	public final static String PROJECT_ID_KEY = "projectId";
	/**
	 * Static so notifyRefresh can reach the instance that last initialised or resumed;
	 * initActivity and onResume each replace it, and notifyRefresh does nothing while it is null.
	 */
	public static AboutHandler aboutHandler = null;

	private FragmentManager fragmentManager = null;

	@Override
	public void handleMessage2(Message message)
	{
		// The base class sees every message first and uses this root view for any warning it
		// shows; when it reports the message as handled, the screen-specific codes below are
		// skipped.
		ViewGroup vgWarn = (ViewGroup) findViewById(R.id.activityBase);
		if(super.handleAppMessage(message, activityContext, vgWarn))
		{
			return;
		}

		switch(message.what)
		{
			case HomeMoreAboutActivity.MSG_LOAD:
				handleLoad();
				break;
			case HomeMoreAboutActivity.MSG_REFRESH:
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

		// Records a statistics event labelled "about" each time the screen comes to the front.
		com.baidu.mobstat.StatService.onEvent(activityContext, "about", AppUtils.getStatLabel(activityContext));

		// A new handler is created on resume so that notifyRefresh posts to the instance now in
		// front.
		aboutHandler = new HomeMoreAboutActivity.AboutHandler();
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

		hasNewVersion = true;

		aboutHandler = new HomeMoreAboutActivity.AboutHandler();
		projectId = getIntent().getIntExtra(PROJECT_ID_KEY, -1);
	}

	public void setupViews()
	{
		setContentView(R.layout.layout_home_more_about_activity);
	}

	public void setupListeners()
	{
		super.setupListeners();
		// These lookups need the layout from setupViews to be set first; otherwise findViewById
		// returns null and the setOnClickListener calls below fail.
		titleView = (TextView) findViewById(R.id.txtTitle);

		versionView = (TextView) findViewById(R.id.txtVersion);
		versionButton = (Button) findViewById(R.id.btnVersion);

		backButton = (Button) findViewById(R.id.btnBack);
		knowUsButton = (Button) findViewById(R.id.btnKnowUs);
		homePageButton = (Button) findViewById(R.id.btnHomePage);

		backButton.setOnClickListener(clickListener);
		knowUsButton.setOnClickListener(clickListener);
		homePageButton.setOnClickListener(clickListener);
		versionButton.setOnClickListener(clickListener);
	}

	public void onInitialized()
	{
		super.onInitialized();

		titleView.setText(activityContext.getResources().getString(R.string.btn_more_about));
		// Puts a label string, then "V", then the version name, so a version name of 1.2.0 appears
		// as the label followed by V1.2.0.
		versionView.setText(activityContext.getResources().getString(R.string.str_home_about_version_code) + "V" + AppUtils.getVersionName(activityContext));
	}

	/**
	 * 事件点击.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// One listener instance serves all four buttons and branches on the clicked view's id.
			switch(v.getId())
			{
				case R.id.btnBack:
					finish();
					break;
				case R.id.btnVersion:
					AppUtils.checkVersion(activityContext);
					break;
				case R.id.btnKnowUs:
					HomeMoreCompanyActivity.start(activityContext);
					break;
				case R.id.btnHomePage:
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public class AboutHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Forwards to the activity's dispatcher before the default Handler processing runs.
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleLoad()
	{
		if (items == null)
		{
			return;
		}
	}

	/**
	 * Launches the screen with a project id extra; start() leaves the extra out, so projectId
	 * stays -1.
	 */
	public static void startWithProjectId(Context context, int projectId)
	{
		Intent intent = new Intent();

		intent.putExtra(HomeMoreAboutActivity.PROJECT_ID_KEY, projectId);
		intent.setClass(context, HomeMoreAboutActivity.class);
		context.startActivity(intent);
	}

	public static void start(Context context)
	{
		Intent intent = new Intent();

		intent.setClass(context, HomeMoreAboutActivity.class);
		context.startActivity(intent);
	}

	public static void notifyRefresh()
	{
		// Does nothing until a screen instance has created its handler; otherwise the posted
		// message makes that instance exit.
		if (null != aboutHandler)
		{
			aboutHandler.sendMessage(Message.obtain(aboutHandler, HomeMoreAboutActivity.MSG_REFRESH));
		}
	}
}
