/*
 * Shows a product grid that is loaded page by page from ProductApi. onInitialized requests the
 * first page through loadCallback, and refreshList, run on MSG_REFRESH_LIST, recomputes hasMore
 * from productList, ends both pull-to-refresh animations and pushes the list into the adapter.
 * pageNo, hasMore, productList, adapter and loadCallback are package-visible fields, next to
 * separate header, footer, item and back listener objects that each receive this activity. Close
 * and refresh requests arrive through the static handler, which initActivity and onResume reset to
 * this instance.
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
import android.widget.GridView;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.adapter.ProductAdapter;
import com.ralmelor.symedor.model.ProductInfo;
import com.ralmelor.symedor.model.api.ProductApi;

import java.util.ArrayList;

public class UserProductPageListActivity extends ActivityChild {
	public static final int MSG_REFRESH_LIST = 10290001; // 刷新列表
	public static final int MSG_CLOSE = 10000002; // 关闭界面

	/**
	 * Items requested per page, so the first call asks for page 1 with 10 items.
	 */
	public static final int PAGE_SIZE = 10;

	public static PageListHandler handler = null;
	private TextView titleView = null;
	private Button backButton = null;
	private GridView gridView = null;
	ProductAdapter adapter = null;
	private PullToRefreshView refreshView = null;
	/**
	 * Page cursor and more-data flag start at 1 and true in every new instance; refreshList
	 * recomputes hasMore, and no method of this class changes pageNo.
	 */
	int pageNo = 1;
	boolean hasMore = true;
	ArrayList<ProductInfo> productList = null;
	private FragmentManager fragmentManager = null;
	private View.OnClickListener backClickListener = new UserProductPageListClickListener(this);
	private OnHeaderRefreshListener headerRefreshListener = new UserProductPageListHeaderRefreshListener(this);
	private OnFooterRefreshListener footerRefreshListener = new UserProductPageListFooterRefreshListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new UserProductPageListItemClickListener(this);
	ResultCallback loadCallback = new UserProductPageListLoadCallback(this);

	@SuppressLint("HandlerLeak")
	public class PageListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void handleMessage2(Message msg) {
		ViewGroup rootView = (ViewGroup) this.findViewById(R.id.activityBase);
		if (!this.handleAppMessage(msg, this.activityContext, rootView)) {
			switch (msg.what) {
			case MSG_CLOSE:
				this.exitActivity();
				break;
			case MSG_REFRESH_LIST:
				this.refreshList();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler = new PageListHandler();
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
		handler = new PageListHandler();
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_user_product_page_list_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		titleView = (TextView) this.findViewById(R.id.txtTitle);

		backButton = (Button) this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(this.backClickListener);
		gridView = (GridView) this.findViewById(R.id.gridView);
		refreshView = (PullToRefreshView) this
				.findViewById(R.id.pullToRefreshView);
		// Both the pull-down and the pull-up gesture are enabled, and each one is reported to its
		// own listener below.
		refreshView.setEnablePullToRefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(true);
		// 下拉刷新监听
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		// 上拉刷新监听
		refreshView.setOnFooterRefreshListener(footerRefreshListener);

		// The adapter starts empty, so refreshList sees getCount() == 0 until data has been set
		// once.
		adapter = new ProductAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		titleView.setText(activityContext.getResources().getString(
				R.string.str_user_my_peanut_paradise));
		
		// In a fresh instance hasMore is true, so page 1 of 10 items is requested here.
		if (hasMore) {
			ProductApi.getProductList(PAGE_SIZE, pageNo,
					loadCallback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/************************************* 内部方法 *********************************************/
	/**
	 * 刷新项目列表
	 */
	private void refreshList() {
		// Worked case: a list [a, b, null] ends in null, so hasMore becomes false, [a, b, c] keeps
		// it true, and an empty list also sets it false. isEmpty is read before setData, so it
		// describes what was on screen before this refresh.
		if (productList == null) {
			return;
		} else {
			// 最后一项不为空表示还有更多数据
			hasMore = !productList.isEmpty()
					&& productList.get(productList.size() - 1) != null;

			// 判断适配器为空
			boolean isEmpty = adapter.getCount() == 0;

			// 是否有数据
			boolean hasData = productList.size() > 0;

			// 将更新停止，并恢复view状态
			refreshView.onHeaderRefreshComplete();
			// 将加载更多停止，并恢复状态
			refreshView.onFooterRefreshComplete();

			// Only a non-empty list replaces the adapter data.
			if (hasData) {
				// 刷新项目动态列表
				adapter.setData(productList);

				// 设置刷新动态控件可见
				refreshView.setVisibility(View.VISIBLE);
			} else if (isEmpty) {
				// Nothing new and nothing shown before, so the refresh view is hidden.
				refreshView.setVisibility(View.INVISIBLE);
			} else {
				// The result is empty but the adapter still holds earlier items, which stay on
				// screen unchanged.
				refreshView.setVisibility(View.VISIBLE);
			}
		}
	}

	/************************************* 静态方法 *********************************************/
	/**
	 * 启动当前界面
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		// No extras are passed, so a screen opened this way starts from page 1.
		intent.setClass(context, UserProductPageListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 关闭当前界面
	 */
	public static void sendCloseMessage() {
		// Does nothing until a handler exists; otherwise MSG_CLOSE is queued for the newest
		// instance.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_CLOSE));
		}
	}

}
