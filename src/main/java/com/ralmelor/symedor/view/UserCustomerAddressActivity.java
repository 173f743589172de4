/*
 * Shows the signed-in user's addresses as a paged, pull-to-refresh list and opens the add-address
 * screen on request. initActivity creates the handler and reads the project id, setupViews
 * inflates the layout, setupListeners binds views and listeners, and onInitialized asks
 * AccountService for page 1. Each reply reaches loadListener, which stores it in addressList and
 * posts MSG_LOAD, so refreshList updates the views on the handler's thread. page, hasMore and
 * addressList are shared by the pull listeners, the callback and refreshList.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelor.framework.async.ResultCallback;
import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.AddressInfo;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.controls.adapter.AddressAdapter;

import java.util.ArrayList;

/**
 * 客户详情 --地址
 */
public class UserCustomerAddressActivity extends ActivityChild {
	/**
	 * Static so that loadListener and postRefresh can reach the screen. It is replaced in both
	 * initActivity and onResume, so it points at the instance resumed most recently.
	 */
	public static AddressHandler uiHandler = null;
	/**
	 * Message codes handled by handleMessage2: MSG_LOAD redraws from addressList and MSG_REFRESH
	 * closes the screen.
	 */
	public final static int MSG_LOAD = 10000001;
	public final static int MSG_REFRESH = 10000002;
	public final static String EXTRA_PROJECT_ID = "projectId";
	public final static int PAGE_SIZE = 10;
	private TextView titleText = null;
	private Button backButton = null;
	private PullToRefreshView refreshView = null;
	private ListView listView = null;
	TextView editButtonText = null;
	private Button confirmButton = null;
	private RelativeLayout addressLayout = null;
	private RelativeLayout emptyLayout = null;
	private Button addAddressButton = null;
	AddressAdapter adapter = null;
	private int projectId = -1;
	/**
	 * One-based page number sent with each request. A header pull resets it to 1, and each footer
	 * pull adds one while hasMore holds.
	 */
	int page = 1;

	Boolean isRefreshing = true;
	/**
	 * Recomputed by refreshList from each page that arrives, and read by the footer listener to
	 * decide whether to request another page.
	 */
	boolean hasMore = true;
	ArrayList<AddressInfo> addressList = null;
	private FragmentManager fragmentManager = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack: {
				exitActivity();
			}
			break;
			case R.id.btnAddAddress: {
				UserChangeAddressActivity.start(activityContext);
			}
			break;
			}
		}

	};

	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {

			// A header pull always restarts from the first page; after pages 1 to 3 were loaded,
			// the next request asks for page 1 again.
			page = 1;
			AccountService.requestAddressList(AppUtils.getToken(), PAGE_SIZE, page, loadListener);
		}
	};

	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// After the last page no request is made, so both indicators are closed here;
			// otherwise no reply would arrive to close them.
			if (hasMore) {

				page++;
				AccountService.requestAddressList(AppUtils.getToken(), PAGE_SIZE, page, loadListener);

			} else {
				refreshView.onHeaderRefreshComplete();

				refreshView.onFooterRefreshComplete();

			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
		}
	};

	@Override
	public void handleMessage2(Message message) {

		ViewGroup content = (ViewGroup) findViewById(R.id.activityBase);
		// The base class sees every message first; when it reports the message handled, the
		// screen's own codes below are skipped.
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

	ResultCallback loadListener = new ResultCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onAsyncResult(Object result) {

			// The views are not touched here, since the callback's thread is set by the service;
			// the result goes through uiHandler instead.
			addressList = (ArrayList<AddressInfo>) result;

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

		uiHandler = new AddressHandler();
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

		// Created before onInitialized sends the first request, so loadListener has a handler to
		// post to when the reply comes.
		uiHandler = new AddressHandler();
		fragmentManager = getSupportFragmentManager();
		projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, -1);
	}

	@SuppressLint("HandlerLeak")
	public class AddressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void setupViews() {

		setContentView(R.layout.layout_user_customer_address_pagelist_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		editButtonText = (TextView) findViewById(R.id.txtBtnName);
		editButtonText.setVisibility(View.VISIBLE);
		editButtonText.setText(getString(R.string.str_user_change_address_edit));
		
		confirmButton=(Button)findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setBackgroundResource(R.color.color_white_transparent);
		
		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		listView = (ListView) findViewById(R.id.listView);
		refreshView.setEnablePullToRefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(true);
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		refreshView.setOnFooterRefreshListener(footerRefreshListener);

		adapter = new AddressAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		emptyLayout = (RelativeLayout) findViewById(R.id.rlNoAddress);
		addressLayout = (RelativeLayout) findViewById(R.id.rlAddress);
		addAddressButton = (Button)findViewById(R.id.btnAddAddress);
		addAddressButton.setOnClickListener(clickListener);
	}

	@Override
	public void onInitialized() {

		super.onInitialized();
		titleText.setText(activityContext.getResources().getString(R.string.str_user_change_address));
		// Relies on setupListeners having run first, because titleText and the views the reply
		// updates are assigned there.
		AccountService.requestAddressList(AppUtils.getToken(), PAGE_SIZE, page, loadListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void refreshList() {
		if (null != addressList) {

			// a null last item marks the end of the list
			hasMore = !addressList.isEmpty()
					&& addressList.get(addressList.size() - 1) != null;
			// Read before setData, so it reflects what was on screen before this page arrived.
			boolean isAdapterEmpty = (adapter.getCount() == 0) ? true : false;
			// A page of 10 whose last item is non-null leaves hasMore true, so the next footer
			// pull asks for page 2. An empty page sets hasMore false.
			if (addressList.size() > 0) {// 若获取的实时列表有改变。则刷新列表
				// Both indicators are closed on every path because one reply type serves both
				// header and footer pulls.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				adapter.setData(addressList);
				refreshView.setVisibility(View.VISIBLE);
			} else {
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				// 控制无数据页面，若是LIST无数据，显示无数据界面
				if (isAdapterEmpty) {
					// With no rows shown yet, an empty reply hides the list. Rows shown earlier
					// stay visible when a later page comes back empty.
					refreshView.setVisibility(View.INVISIBLE);
				} else {
					refreshView.setVisibility(View.VISIBLE);
				}

			}
		} else {
			// A null result counts as having no addresses. The edit label and the address
			// container are removed from the layout, and the empty layout with the add button is
			// shown instead.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			editButtonText.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserCustomerAddressActivity.class);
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
