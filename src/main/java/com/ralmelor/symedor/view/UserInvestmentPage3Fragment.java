/*
 * Lists the user's investments of page type 3 in a pull-to-refresh list. onCreateView inflates the
 * shared list layout, and initViews, which depends on that root view, sets up the refresh view,
 * adapter and item clicks. onInitialized requests the list from AccountService through
 * requestCallback. The static sHandler forwards MSG_LIST_LOADED to handleMessage2, which shows
 * investData's records or the no-data view. Refreshes, clicks and the request result go through
 * Page3 helper objects constructed with this fragment.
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
import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.view.FragmentClass;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.adapter.InvestListAdapter2;
import com.ralmelor.symedor.model.InvestListData;
import com.ralmelor.symedor.model.service.AccountService;

public class UserInvestmentPage3Fragment extends FragmentClass {
	/**
	 * Equal to the codes on the other pages; messages go to this page's own handler, so they do
	 * not collide.
	 */
	public static final int MSG_LIST_LOADED = 10020001;
	
	//页类型
	private static final int PAGE_TYPE = 3;
	
	/**
	 * Static entry point for posting to this page, renewed in initFragment and on every onResume.
	 */
	public static Page3MessageHandler sHandler = null;
	
	private View rootView = null;
	private View noDataView = null;
	private PullToRefreshView refreshView = null;
	private ListView listView = null;
	
	//适配器
	InvestListAdapter2 listAdapter = null;
	//数据
	InvestListData investData = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


    @Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	// Kept so initViews can find the child views of this root.
    	rootView = inflater.inflate(R.layout.layout_home_inve_list_view, container, false);
		
		return rootView;
	}

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onResume() {
		super.onResume();
		sHandler = new Page3MessageHandler();
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void initFragment() {
		super.initFragment();
		sHandler = new Page3MessageHandler();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		this.noDataView = rootView.findViewById(R.id.viewNoData);
		this.refreshView = (PullToRefreshView)rootView.findViewById(R.id.pullToRefreshView);
		this.refreshView.setEnablePullToRefresh(true);
		// Enables pull-down refresh and turns off the load-more status.
		this.refreshView.setEnablePullLoadMoreDataStatus(false);
		this.refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		this.refreshView.setOnFooterRefreshListener(footerRefreshListener);
		listAdapter = new InvestListAdapter2(activityContext);
		this.listView = (ListView)rootView.findViewById(R.id.listView);
		this.listView.setAdapter(listAdapter);
		this.listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		// PAGE_TYPE 3 asks for this page's records; the reply goes to requestCallback.
		AccountService.requestInvestList(AppUtils.getUserToken(), PAGE_TYPE, requestCallback);
	}

	@Override
	public void handleMessage2(Message msg) {
		super.handleMessage2(msg);
		
		Object data = msg.obj;
		
		switch(msg.what) {
		case MSG_LIST_LOADED:
			//显示信息
			if(investData!=null) {
				// Computed before updateData, so it describes the list before this load. For
				// example, 2 records arriving into an empty list trigger the animation, but 2
				// records replacing existing rows do not.
				boolean isEmpty = listAdapter.getCount() == 0;
				// On a null or empty result, both refresh indicators stop; rows already shown
				// stay, and the no-data view is used only when there were none.
				if(investData.getInvestList()==null || investData.getInvestList().size()<=0)
				{
					this.refreshView.onHeaderRefreshComplete();
					this.refreshView.onFooterRefreshComplete();
					if(isEmpty) {
						this.refreshView.setVisibility(View.INVISIBLE);
						noDataView.setVisibility(View.VISIBLE);
					} else {
						this.refreshView.setVisibility(View.VISIBLE);
						noDataView.setVisibility(View.INVISIBLE);
					}
				} else {
					this.refreshView.onHeaderRefreshComplete();
					this.refreshView.onFooterRefreshComplete();
					listAdapter.updateData(investData.getInvestList());
					this.refreshView.setVisibility(View.VISIBLE);
					if(isEmpty) {
						this.listView.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_dialog_enter_anim));
					}
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	
	private OnHeaderRefreshListener headerRefreshListener = new Page3HeaderRefresh(this);
	private OnFooterRefreshListener footerRefreshListener = new Page3FooterRefresh(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new Page3ItemClickListener(this);
	
	ResultCallback requestCallback = new Page3RequestCallback(this);
	
	@SuppressLint("HandlerLeak")
	public class Page3MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			
			UserInvestmentPage3Fragment.this.handleMessage2(msg);
			
			super.handleMessage(msg);
		}
	}
}
