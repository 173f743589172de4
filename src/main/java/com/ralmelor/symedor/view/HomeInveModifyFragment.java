/*
 * Shows a project list in the same pull-to-refresh layout as the investment list, filled from
 * ProjectService.loadModifyList. The first page is requested once in onInitialized while hasMore
 * is true. Results return as MSG_LOAD_MODIFY_LIST with the rows in listItems, and dispatchMessage
 * replaces the adapter contents with each non-empty batch. The static handler is recreated in
 * initFragment and on each resume, and it carries these messages to dispatchMessage on the thread
 * that created it.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmelor.framework.callback.ResultCallback;
import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.view.FragmentClass;
import com.ralmelor.symedor.R;
import com.symedor.universal.model.ProjectAssiDetailReturn;
import com.ralmelor.symedor.model.api.ProjectService;
import com.symedor.universal.adapter.ProjectListAdapter;

import java.util.ArrayList;

/**
 * 投资持有列表
 */
public class HomeInveModifyFragment extends FragmentClass {
	
	/**
	 * 加载更多投资修改
	 */
	public static final int MSG_LOAD_MODIFY_LIST = 10060001;

	/**
	 * Rows requested per call.
	 */
	static final int PAGE_SIZE = 10;	// 分页条数
	
	public static UiHandler handler = null;		// 消息处理器


	int pageIndex = 1;							// 页码
	/**
	 * Starts true so that onInitialized makes the first request; each result sets it to whether
	 * that batch had rows.
	 */
	boolean hasMore = true;						// 还有更多数据
	
	private View rootView = null;				// 主布局
	private View noDataView = null;				// 无数据时显示的界面
	private PullToRefreshView pullRefreshView = null;				// 下拉刷新与下拉加载更多
	private ListView listView = null;								// 列表
	ProjectListAdapter listAdapter = null;							// 界列表适配器
	/**
	 * Latest batch read by dispatchMessage; while it is null, MSG_LOAD_MODIFY_LIST does nothing.
	 */
	ArrayList<ProjectAssiDetailReturn> listItems = null;					// 列表数据
	
	private OnHeaderRefreshListener headerRefreshListener = new ModifyHeaderRefreshListener(this);				// 头部刷新监听
	private OnFooterRefreshListener footerRefreshListener = new ModifyFooterRefreshListener(this);				// 尾部刷新监听
	private AdapterView.OnItemClickListener itemClickListener = new ModifyItemClickListener(this);		// 列表项点击监听
	ResultCallback dataCallback = new ModifyDataCallback(this);				// 列表数据响应回调
	

    @Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
    @Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    @Override public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
    @Override public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * 帧创建回调
	 */
    @Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_home_inve_list_view, container, false);
		return rootView;
	}
	
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
    @Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
    @Override public void onStart() {
		super.onStart();
	}
	
    /**
     * 帧可见回调
     */
    @Override public void onResume() {
		super.onResume();
		// Only replaces the handler; no data is requested here, so resuming alone does not reload
		// the list.
		handler = new UiHandler();
	}
	
    @Override public void onPause() {
		super.onPause();
	}
	
    @Override public void onStop() {
		super.onStop();
	}
	
    @Override public void onDestroyView() {
		super.onDestroyView();
	}
	
    @Override public void onDestroy() {
		super.onDestroy();
	}
	
    @Override public void onLowMemory() {
		super.onLowMemory();
	}
    
	@Override public void initFragment() {		
		super.initFragment();
		
		handler = new UiHandler();
	}
	
	@Override public void setupViews() {
		super.setupViews();
		
		// 无数据时显示的界面
		noDataView = rootView.findViewById(R.id.viewNoData);
		
		// 下拉刷新与下拉加载更多
		pullRefreshView = (PullToRefreshView)rootView.findViewById(R.id.pullToRefreshView);
		pullRefreshView.setEnablePullToRefresh(true);
		pullRefreshView.setEnablePullLoadMoreDataStatus(true);
		pullRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
		pullRefreshView.setOnFooterRefreshListener(footerRefreshListener);
		
		// 创建适配器
		listAdapter = new ProjectListAdapter(activityContext);
		listView = (ListView)rootView.findViewById(R.id.listView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override public void onInitialized() {
		super.onInitialized();
		
		// Requests page pageIndex with PAGE_SIZE rows; skipped once hasMore is false.
		if (hasMore) {
			// 请求数据
			ProjectService.loadModifyList(PAGE_SIZE, pageIndex, dataCallback);
		}
	}
	
	
	/**
	 * Base handling runs before this fragment's own cases.
	 */
	@Override public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		
		// 获取数据对象(若有)
		@SuppressWarnings("unused")
		Object data = msg.obj;
		
		// 消息处理
		switch (msg.what) {
			/** 加载融资列表 */
			case MSG_LOAD_MODIFY_LIST: {
				// A null batch skips everything below, including stopping the refresh indicators.
				// The empty-list flag is read before the adapter changes, so it describes the list
				// before this batch.
				if (listItems!=null){
					// 更新hasMore
					hasMore = listItems.size() > 0;
						
					// 获取空列表标识
					boolean emptyList = listAdapter.getCount() == 0;
					// 判断数据
					if (listItems!=null && listItems.size()>0) {
						// 停止刷新标识
						pullRefreshView.onHeaderRefreshComplete();
						pullRefreshView.onFooterRefreshComplete();
						
						// 显示数据
						listAdapter.clear();
						// Together with the clear just above, each non-empty batch replaces the
						// adapter contents, so the list shows only the latest batch rather than
						// accumulating pages.
						listAdapter.addItems(listItems);

						pullRefreshView.setVisibility(View.VISIBLE);
						
						// 处于空数据时
						if (emptyList) {
							// 显示局部动画
							listView.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_dialog_enter_anim));
						}
					} else {
						
						// 停止刷新标识
						pullRefreshView.onHeaderRefreshComplete();
						pullRefreshView.onFooterRefreshComplete();
						
						// An empty batch on an empty list shows the no-data view without a toast.
						// On a list that already has rows, it shows a toast and keeps them.
						if (emptyList) {
							// 列表为空，显示空数据内容
							pullRefreshView.setVisibility(View.INVISIBLE);
							noDataView.setVisibility(View.VISIBLE);
						} else {
							// 提示无数据
							AppUtils.showToast(getResources().getString(R.string.info_no_data), activityContext, true);
							// 否则保留已有列表
							pullRefreshView.setVisibility(View.VISIBLE);
							noDataView.setVisibility(View.INVISIBLE);
						}
					}	
				}

				break;
			}
		}
	}
	
	/**
	 * Handler子类
	**/
	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {
    	@Override public void handleMessage(Message msg) {
    		// The qualifier sends the call to the fragment's dispatchMessage. Unqualified, the
    		// name would resolve to the dispatchMessage this inner class inherits from Handler.
    		HomeInveModifyFragment.this.dispatchMessage(msg);
    		super.handleMessage(msg);
    	}
    }
}
