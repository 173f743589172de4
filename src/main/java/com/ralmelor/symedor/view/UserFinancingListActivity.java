/*
 * Shows the user's financing list screen with pull-to-refresh, opening with the empty view in
 * place of the list. setupListeners binds the title, back button, empty view, refresh view and
 * list; onInitialized sets the title and switches to the empty view. The static uiHandler routes
 * messages to handleMessage2: the base class sees them first, MSG_LOAD calls refreshList and
 * MSG_REFRESH closes the screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.ralmelor.symedor.R;
import com.symedor.universal.model.TicketCashReturn;

import java.util.ArrayList;

public class UserFinancingListActivity extends ActivityChild {
	/**
	 * Static so that postRefresh can reach the live screen. initActivity and onResume each replace
	 * it, so it tracks the instance resumed most recently.
	 */
	public static ListHandler uiHandler = null;
	/**
	 * These message codes differ from the other screens' codes. Each screen posts only to its own
	 * handler, so only this switch reads them.
	 */
	public final static int MSG_LOAD = 10180001;
	public final static int MSG_REFRESH = 10180002;

	private TextView titleText = null;
	private Button backButton = null;

	private View emptyView = null;
	private PullToRefreshView refreshView = null;
	private ListView listView = null;

	private ArrayList<TicketCashReturn> dataList = null;
	private FragmentManager fragmentManager = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnBack: {
					exitActivity();
				}
				break;
			}
		}
	};

	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
		}
	};

	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// No request is made, so a footer pull ends both indicators at once; otherwise the
			// spinner would stay on.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
	};

	@Override
	public void handleMessage2(Message message) {

		ViewGroup content = (ViewGroup) findViewById(R.id.activityBase);
		// When the base class reports a message handled, this screen's switch is skipped.
		if (super.handleAppMessage(message, activityContext, content)) {
			return;
		}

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		uiHandler = new ListHandler();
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

		uiHandler = new ListHandler();
		fragmentManager = getSupportFragmentManager();
	}

	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Dispatch goes to handleMessage2 first, then the base Handler's handleMessage.
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void setupViews() {

		setContentView(R.layout.layout_user_financing_list_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		// Every lookup here depends on setupViews having set the content view first. onInitialized
		// reads titleText, listView and emptyView, so this method must run before it.
		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		emptyView = findViewById(R.id.viewNoData);
		
		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		refreshView.setEnablePullToRefresh(true);
		// Load-more is switched off for this list; the footer listener still ends any footer
		// refresh immediately.
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		refreshView.setOnFooterRefreshListener(footerRefreshListener);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void onInitialized() {

		super.onInitialized();
		titleText.setText(activityContext.getResources().getString(R.string.btn_my_finance));
		// The list is hidden and the empty view is shown as soon as the screen opens.
		listView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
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
		intent.setClass(context, UserFinancingListActivity.class);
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
