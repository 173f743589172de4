/*
 * Shows the signed-in user's integral records in a pull-to-refresh list, fetched PAGE_SIZE at a
 * time from AccountService.getIntegralRecords. pageIndex and hasMore are shared by the header
 * listener (reload from page 1), the footer listener (next page) and dataCallback. A successful
 * reply stores the page in records and posts MSG_SHOW_RESULTS, so updateList appends it on the
 * handler; a failed reply rolls pageIndex back and ends the refresh indicators. postReload lets
 * other screens make this one exit through MSG_RELOAD.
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

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.callback.ResultMessage;
import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.adapter.IntegralListAdapter;
import com.ralmelor.symedor.data.IntegralRecord;
import com.ralmelor.symedor.data.api.AccountService;

import java.util.ArrayList;

public class UserIntegralPageListActivity extends ActivityChild {
	
	/**
	 * Forwards each message to the enclosing activity's handleMessage2.
	 */
	@SuppressLint("HandlerLeak")
	public class IntegralListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
		
	}

	public static final int MSG_SHOW_RESULTS = 10280001;
	
	public static final int MSG_RELOAD = 10000002;
	
	public static final int PAGE_SIZE = 10;
	
	/**
	 * Static so postReload can reach the live instance; recreated in initActivity and on every
	 * resume.
	 */
	public static IntegralListHandler handler = null;
	
	private TextView titleView = null;
	private Button backButton = null;
	
	private PullToRefreshView refreshView = null;
	private ListView listView = null;
	
	IntegralListAdapter adapter = null;
	
	/**
	 * 1-based number of the page last requested.
	 */
	int pageIndex = 1;
	
	/**
	 * Set by updateList from each non-empty page; once false, pulling up only shows the no-more
	 * toast until a later non-empty page sets it again.
	 */
	boolean hasMore = true;
	
	/**
	 * The last page received, held until updateList reads it when MSG_SHOW_RESULTS is handled.
	 */
	ArrayList<IntegralRecord> records = null;
			
	private FragmentManager fragmentManager = null;
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnBack) {
				//后退
				finish();
			}
		}
		
	};
	
	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {
		
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// With page 1, dataCallback clears the adapter before the new records are added.
			pageIndex = 1;
			AccountService.getIntegralRecords(AppUtils.getUserId(), PAGE_SIZE, pageIndex, dataCallback);
		}
	};
	
	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {
		
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			if (hasMore) {
				// Incremented before the request so dataCallback knows which page arrived; after
				// page 2 loads, the next pull asks for page 3.
				pageIndex += 1;
				AccountService.getIntegralRecords(AppUtils.getUserId(), PAGE_SIZE, pageIndex, dataCallback);
			}
			else {
				AppUtils.showToast(getString(R.string.info_no_more), activityContext, true);
				// Both indicators are ended here, because no request will complete them.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		}
		
	};
	
	ResultCallback dataCallback = new ResultCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void ResultCallbackFuction(ResultMessage result) {
			if (result.isSuccess()) {
				if (pageIndex == 1) {
					// Clearing only for page 1 makes a header refresh replace the list, while
					// later pages append to it.
					adapter.clearItems();
				}
				records = (ArrayList<IntegralRecord>) result.getOther();
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, MSG_SHOW_RESULTS));
				}
			}
			else {
				AppUtils.showToast(result.getMessage(), activityContext, true);
				// Undoes the footer's increment so the next pull retries the same page, e.g. a
				// failed page 3 leaves pageIndex at 2; page 1 is never lowered to 0.
				if (pageIndex > 1) {
					pageIndex -= 1;
				}
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		}
		
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		handler = new IntegralListHandler();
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
		
		//全局变量赋值
		handler = new IntegralListHandler();
		fragmentManager = getSupportFragmentManager();
	}
	
	@Override
	public void setupViews() {
		//页面布局
		setContentView(R.layout.layout_user_integral_page_list_activity);
	}
	
	@Override
	public void setupListeners() {
		super.setupListeners();
		
		//标题栏
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		listView = (ListView) findViewById(R.id.listView);
		
		refreshView.setEnablePullToRefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(true);
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		refreshView.setOnFooterRefreshListener(footerRefreshListener);
		
		adapter = new IntegralListAdapter(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		
		String pageTitle = activityContext.getResources().getString(R.string.str_user_my_peanut_ment_record);
		titleView.setText(pageTitle);
		
		// The first load uses the initial pageIndex of 1.
		AccountService.getIntegralRecords(AppUtils.getUserId(), PAGE_SIZE, pageIndex, dataCallback);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void handleMessage2(Message msg) {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activityBase);

		// When the base class consumes the message, the switch below is skipped.
		if (super.handleAppMessage(msg, activityContext, viewGroup) //处理程序提醒消息
				) {
			return;
		}
						
		switch (msg.what) {
		case MSG_RELOAD: {
			//重新加载页面
			exitActivity();
			break;
		}
		case MSG_SHOW_RESULTS: {
			updateList();
			break;
		}
		default:
			break;
		}		
	}
	
	private void updateList() {		
		// Taken before anything is added, so it tells whether earlier pages left any rows.
		boolean isEmpty = adapter.getCount() == 0;
		
		// For a null or empty page, the refresh view is hidden only if the list was already empty;
		// otherwise the existing rows stay visible.
		if (records == null || records.size() <= 0) {
			//显示消息
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			AppUtils.showToast(getResources().getString(R.string.info_no_data), activityContext, true);
			if (isEmpty) {
				//若原先没有数据，则隐藏列表
				refreshView.setVisibility(View.INVISIBLE);
			}
			else {
				refreshView.setVisibility(View.VISIBLE);
			}
		}
		else {
			//若records最后一条数据为null，则没有更多信息。
			hasMore = records.get(records.size() - 1) == null ? false : true;
			
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			adapter.addItems(records);
			refreshView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 启动积分记录界面
	 */
	public static void launch(Context packageContext) {
		Intent intent = new Intent();
		intent.setClass(packageContext, UserIntegralPageListActivity.class);
		packageContext.startActivity(intent);
	}
	
	/**
	 * 发送重新加载请求
	 */
	public static void postReload() {		
		// A request made while the handler is null is dropped.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_RELOAD));
		}
	}
	
}
