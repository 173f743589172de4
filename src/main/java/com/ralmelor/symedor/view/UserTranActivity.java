/*
 * Shows the user's trade records as a paged list, with pull-down refresh and pull-up load-more.
 * Each page is requested through AccountService.getTradeRecords with the token, PAGE_SIZE and
 * currentPage. The result callback replaces or extends records and posts a message to the static
 * handler, which passes it to handleMessage2 to change the views. currentPage, hasMore and records
 * are shared by the listeners, the callback and updateList. setupListeners must look up the views
 * before onInitialized sends the first request, because the message branches use them.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordInfo;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.controls.adapter.RecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的交易记录
 * 
 */
public class UserTranActivity extends ActivityChild {
	/**
	 * 显示记录
	 */
	public static final int MSG_SHOW_RECORDS = 10200001;
	/**
	 * 退出界面
	 */
	public static final int MSG_REFRESH = 10200002;
	/**
	 * 显示无记录
	 */
	public static final int MSG_SHOW_EMPTY = 10200003;

	/**
	 * 每页数量
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * 消息处理
	 */
	public static MessageHandler handler = null;

	/**
	 * 标题
	 */
	private TextView titleView = null;
	/**
	 * 后退按钮
	 */
	private Button backButton = null;
	/**
	 * 内容布局
	 */
	private RelativeLayout contentLayout = null;
	/**
	 * 无交易记录布局
	 */
	private LinearLayout noRecordLayout = null;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshView pullToRefreshView = null;
	/**
	 * 列表
	 */
	private ListView recordListView = null;

	/**
	 * 适配器
	 */
	RecordAdapter adapter = null;

	/**
	 * 当前页
	 */
	int currentPage = 1;
	/**
	 * 还有更多
	 */
	boolean hasMore = true;

	/**
	 * 交易记录
	 */
	ArrayList<RecordInfo> records = null;

	@Override
	public void handleMessage2(Message msg) {

		ViewGroup rootView = (ViewGroup) this.findViewById(R.id.activityBase);
		// When the base class handles a message itself, handleAppMessage returns true and the
		// switch below is skipped.
		if (!super.handleAppMessage(msg, activityContext, rootView)) {
			switch (msg.what) {

			case MSG_SHOW_RECORDS:
				contentLayout.setVisibility(View.VISIBLE);
				noRecordLayout.setVisibility(View.GONE);
				updateList();
				break;
			// MSG_REFRESH closes the screen rather than reloading it; requestRefresh is what sends
			// it.
			case MSG_REFRESH:
				exitActivity();
				break;
			case MSG_SHOW_EMPTY:
				// A failed request ends both refreshes and keeps the records already shown.
				pullToRefreshView.finishHeaderRefresh();
				pullToRefreshView.finishFooterRefresh();
				// The empty layout replaces the list only when the adapter has no rows. For
				// example, a failed page 2 leaves page 1's rows on screen.
				if (adapter.getCount() == 0) {
					contentLayout.setVisibility(View.GONE);
					noRecordLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * 回调
	 */
	ResultCallback dataCallback = new ResultCallback() {
		@Override
		public void onResult(boolean succeed, HashMap<String, Object> result) {

			if (succeed) {
				ArrayList<RecordInfo> list = (ArrayList<RecordInfo>) result.get("records");
				// Page 1 replaces the whole list, so a pull-down refresh drops pages loaded
				// earlier. A null records covers the first load. Later pages are appended, and a
				// null page list leaves records unchanged.
				if (currentPage == 1 || records == null) {
					records = list;
				} else if (list != null) {
					records.addAll(list);
				}

				// Views are not changed here; the message makes handleMessage2 update them on the
				// thread that created the handler.
				handler.sendEmptyMessage(MSG_SHOW_RECORDS);
			} else {
				// After a failure, load-more stops until a pull-down refresh sets hasMore back to
				// true.
				hasMore = false;

				handler.sendEmptyMessage(MSG_SHOW_EMPTY);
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
		com.baidu.mobstat.StatService.onEvent(activityContext, "tradeRecord", AppUtils.getStatLabel(activityContext));
		// handler is static and is replaced on every resume, so requestRefresh and the callback
		// reach the current instance.
		handler = new MessageHandler();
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

		handler = new MessageHandler();
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_user_tran_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();

		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);

		contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
		noRecordLayout = (LinearLayout) findViewById(R.id.llNoRecord);

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.tranPullToRefreshView);
		recordListView = (ListView) findViewById(R.id.lvTransactionRecord);

		// Turns on both pull-down refresh and pull-up load-more, each routed to the listeners
		// below.
		pullToRefreshView.setEnablePullToRefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
		pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);

		// 默认隐藏内容布局
		contentLayout.setVisibility(View.INVISIBLE);
		// 默认隐藏无记录布局
		noRecordLayout.setVisibility(View.INVISIBLE);

		adapter = new RecordAdapter(this);
		recordListView.setAdapter(adapter);
	}

	@Override
	public void onInitialized() {
		super.onInitialized();

		titleView.setText(activityContext.getResources().getString(R.string.btn_my_history));

		// hasMore starts true, so the first page is requested here with currentPage 1.
		if (hasMore) {
			AccountService.getTradeRecords(AppUtils.getToken(), PAGE_SIZE, currentPage, dataCallback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新列表
	 */
	private void updateList() {
		// The adapter count is read before setItems, so the empty branch can tell whether rows
		// were already shown.
		boolean isEmpty = adapter.getCount() == 0;
		if (records != null && records.size() > 0) {
			// 末项为空表示没有更多数据
			hasMore = (records.get(records.size() - 1) == null ? false : true);
			pullToRefreshView.finishHeaderRefresh();
			pullToRefreshView.finishFooterRefresh();
			// The adapter gets the whole accumulated list, not only the newest page.
			adapter.setItems(records);
			pullToRefreshView.setVisibility(View.VISIBLE);
		} else {
			pullToRefreshView.finishHeaderRefresh();
			pullToRefreshView.finishFooterRefresh();

			// An empty result always shows a message. The list stays visible when it already had
			// rows, and the empty layout appears only when it had none.
			AppUtils.showMessage(getResources().getString(R.string.info_no_data), activityContext, true);

			if (isEmpty) {
				pullToRefreshView.setVisibility(View.INVISIBLE);
				contentLayout.setVisibility(View.GONE);
				noRecordLayout.setVisibility(View.VISIBLE);
			} else {
				pullToRefreshView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 启动
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserTranActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 请求退出界面
	 */
	public static void requestRefresh() {
		// Does nothing until some instance has created its handler.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH));
		}
	}

	/**
	 * 后退
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 刷新监听
	 */
	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// Going back to page 1 makes the callback replace records instead of appending to
			// them.
			currentPage = 1;
			hasMore = true;
			AccountService.getTradeRecords(AppUtils.getToken(), PAGE_SIZE, currentPage, dataCallback);
		}
	};

	/**
	 * 上拉加载监听
	 */
	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {

			if (hasMore) {
				// currentPage moves ahead before the request. For example, after pages 1 and 2 are
				// shown, the next pull asks for page 3 and the callback appends it.
				currentPage++;
				AccountService.getTradeRecords(AppUtils.getToken(), PAGE_SIZE, currentPage, dataCallback);
			} else {
				// No request is sent here, so the footer refresh is ended directly instead of by a
				// callback message.
				pullToRefreshView.finishFooterRefresh();
				pullToRefreshView.setVisibility(View.VISIBLE);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every message is routed to the activity's handleMessage2 before the default Handler
			// processing.
			handleMessage2(msg);

			super.handleMessage(msg);
		}
	}
}
