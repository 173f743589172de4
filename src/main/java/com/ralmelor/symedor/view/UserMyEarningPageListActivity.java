/*
 * Shows the user's earnings as a paged list with pull-down to reload and pull-up to load more.
 * Network callbacks never touch views directly. They store the received page in earningList and
 * post MSG_REFRESH_LIST to the static handler, whose handleMessage2 calls refreshList. pageIndex
 * and hasMore are shared by the three request paths (first load, header refresh, footer refresh)
 * and by the callback, which steps pageIndex back when a request fails. sendRefresh lets other
 * code close this screen by posting MSG_REFRESH_PAGE.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.EarningPageItem;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.controls.adapter.EarningPageAdapter;

import java.util.ArrayList;

public class UserMyEarningPageListActivity extends ActivityChild 
{
	/**
	 * These are the message codes that handleMessage2 routes. MSG_REFRESH_PAGE has the same value
	 * as the constant of that name in the other screens.
	 */
	public static final int MSG_REFRESH_LIST = 10000001;
	public static final int MSG_REFRESH_PAGE = 10000002;
	public static final int PAGE_SIZE = 10;
	/**
	 * The field is static so that sendRefresh and the callbacks can reach it. It holds whichever
	 * handler was created last, in initActivity or onResume.
	 */
	public static EarningPageHandler handler = null;
	
	private TextView titleView = null;
	private Button backButton = null;
	private ListView listView = null;
	private PullToRefreshView refreshView = null;
	
	/**
	 * The next page to request, counted from 1. Once hasMore is false, a pull-up only closes its
	 * spinner and sends no request.
	 */
	int pageIndex = 1;
	boolean hasMore = true;
	/**
	 * The last page delivered by the request callback, which refreshList reads. It stays null
	 * until the first success.
	 */
	ArrayList<EarningPageItem> earningList = null;
	
	private FragmentManager fragmentManager = null;
	
	EarningPageAdapter adapter = null;
	
	@SuppressLint("HandlerLeak")
	public class EarningPageHandler extends Handler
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
		// Messages that the parent's handleAppMessage consumes return here and never reach the
		// codes below.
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
		// Handler() binds to the calling thread's looper, which for onResume is the main thread,
		// so handleMessage2 may update views.
		handler = new EarningPageHandler();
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
		
		handler = new EarningPageHandler();
		fragmentManager = getSupportFragmentManager();
	}
	
	@Override
	public void setupViews()
	{
		setContentView(R.layout.layout_user_my_earning_pagelist_activity);
	}
	
	@Override
	public void setupListeners()
	{
		super.setupListeners();
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		refreshView.setEnablePullToRefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(true);
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		refreshView.setOnFooterRefreshListener(footerRefreshListener);
		
		listView = (ListView) findViewById(R.id.listView);
		
		adapter = new EarningPageAdapter(this);
		listView.setAdapter(adapter);	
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

	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() 
	{
		@Override
		public void onHeaderRefresh(PullToRefreshView view) 
		{
			// A pull-down always restarts at page 1. hasMore is not reset here, because
			// refreshList recomputes it from the reply.
			pageIndex = 1;
			AccountService.requestEarningList(AppUtils.getToken(), PAGE_SIZE, pageIndex, requestCallback);
		}
	};

	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() 
	{
		@Override
		public void onFooterRefresh(PullToRefreshView view) 
		{
			if (hasMore)
			{
				pageIndex ++;
				AccountService.requestEarningList(AppUtils.getToken(), PAGE_SIZE, pageIndex, requestCallback);
			}
			else 
			{
				// The footer spinner must still be closed here, because no request is made that
				// would call back and close it.
				refreshView.onFooterRefreshComplete();
			}
		}
	};
	
	@Override
	public void onInitialized()
	{
		super.onInitialized();
		
		titleView.setText(activityContext.getResources().getString(R.string.str_user_my_recommended_award_detail));
		
		// hasMore starts as true, so the first page (pageIndex 1) is requested as soon as the
		// screen is initialized.
		if (hasMore)
		{
			AccountService.requestEarningList(AppUtils.getToken(), PAGE_SIZE, pageIndex, requestCallback);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	ResultCallback requestCallback = new ResultCallback() 
	{		
		@Override
		public void onSuccess(Object result, ResponseInfo responseInfo) 
		{
			// A null result posts nothing, so the spinners stay open until another request
			// completes.
			if (result != null)
			{
				earningList = (ArrayList<EarningPageItem>) result;
				if (earningList != null)
				{
					handler.sendMessage(Message.obtain(handler, MSG_REFRESH_LIST));
				}
			}
		}
		
		@Override
		public void onFailed(String errorCode, ResponseInfo responseInfo) 
		{
			AppUtils.showToast(errorCode, activityContext, true);
			
			// A failed pull-up gives its page number back so the next pull asks for it again.
			if (pageIndex > 1)
			{
				pageIndex --;
			}
			
			// Failure still redraws, using whatever earningList held from the last successful
			// page. If no page has arrived yet, it is null and refreshList only closes the spinners.
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_LIST));
		}
	};
	
	private void refreshList()
	{
		// Both spinners are closed first, whichever pull started the request.
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
		if (earningList != null)
		{
			// more pages exist only while the last loaded item is not null
			hasMore = earningList.size() > 0 && earningList.get(earningList.size() - 1) != null;
			// This is taken before setData, so it reflects what was shown before this page.
			// Example: a pull-up returns 0 items while 10 rows are shown, so isEmpty is false and
			// the list stays visible. The same empty reply on a blank list hides it.
			boolean isEmpty = adapter.getCount() == 0;
			
			if (earningList.size() > 0)
			{
				adapter.setData(earningList);
				refreshView.setVisibility(View.VISIBLE);
			}
			else
			{
				if (isEmpty)
				{
					refreshView.setVisibility(View.INVISIBLE);
				}
				else
				{
					refreshView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserMyEarningPageListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Posts MSG_REFRESH_PAGE, which handleMessage2 answers by closing the screen. It does nothing
	 * while no handler exists.
	 */
	public static void sendRefresh()
	{
		if (handler != null)
		{
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH_PAGE));
		}
	}
}
