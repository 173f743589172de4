/*
 * Shows the user's cash coupons in a pull-to-refresh list inside a fragment. A header pull calls
 * loadTickets, which asks AccountService.getCashTickets with the stored token; dataCallback wraps
 * the reply in a MSG_TICKETS_LOADED message for the static handler, and MessageHandler passes it
 * to onMessage, which stops the refresh and chooses between the list and the no-data view.
 * rootView must be inflated by onCreateView before initViews looks up its children. handler must
 * exist before a reply arrives, because dataCallback uses it without a null check.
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

import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.view.FragmentClass;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.CashInfo;
import com.ralmelor.symedor.model.TicketInfo2;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.controls.adapter.TicketAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 现金券
 * 
 */
public class UserTicketsType2Fragment extends FragmentClass {

	/**
	 * 数据加载完成
	 */
	public static final int MSG_TICKETS_LOADED = 10020001;

	/**
	 * 消息处理
	 */
	public static MessageHandler handler = null;

	/**
	 * 根视图
	 */
	private View rootView = null;
	/**
	 * 无数据
	 */
	private View noDataView = null;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshView pullToRefreshView = null;
	/**
	 * 列表
	 */
	private ListView listView = null;

	/**
	 * 适配器
	 */
	TicketAdapter2 adapter = null;

	/**
	 * 现金券
	 */
	CashInfo ticketManager = null;
	
	/**
	 * 优惠券列表
	 */
	ArrayList<TicketInfo2> tickets = null;

	/**
	 * 刷新监听
	 */
	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {
		    @Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Each pull issues a new request. The header spinner is stopped only when
				// onMessage handles the reply.
				loadTickets();
		    }
	};

	/**
	 * 上拉加载监听
	 */
	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {
		    @Override
			public void onFooterRefresh(PullToRefreshView view) {

		    }
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    	

	/**
	 * 回调
	 */
	ResultCallback dataCallback = new ResultCallback() {
		@Override
		public void onResult(boolean succeed, HashMap<String, Object> result) {

			// Both outcomes post the same message so the spinner is always closed; on failure obj
			// stays null, and only a success carries the result map.
			if (succeed) {
				Message msg = Message.obtain();
				msg.what = MSG_TICKETS_LOADED;
				msg.obj = result;
				// The static handler belongs to the instance that last ran onResume or onInitData,
				// so that instance receives the reply.
				handler.sendMessage(msg);
			}
			else {
				handler.sendEmptyMessage(MSG_TICKETS_LOADED);
			}
		}
	};
	
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
                
    }
    
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// Inflated without attaching, since the fragment framework adds the returned view to
    	// container.
    	rootView = inflater.inflate(R.layout.layout_home_inve_list_view, container, false);
    	
        return rootView;
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void onStart() {
        super.onStart();

    }

    public void onResume() {
        super.onResume();
        // Re-created on each resume so the static field refers to this instance's handler again.
        handler = new MessageHandler();
    }    
    public void onPause() {
        super.onPause();
    }
    
    public void onStop() {
        super.onStop();
    }
    
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void onDestroy() {
        super.onDestroy();
    }

    public void onLowMemory() {
        super.onLowMemory();
    }
    
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	
            // Hands every message to onMessage before the default Handler processing.
            onMessage(msg);
            
            super.handleMessage(msg);
        }
    }
    
    /**
     * 初始化数据
     */
    @Override
    public void onInitData() {
        super.onInitData();

        // Also created here so handler is non-null whichever of onInitData and onResume comes
        // first.
        handler = new MessageHandler();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        super.initViews();
        
        // rootView is set only in onCreateView, so this method must run after it.
        noDataView = rootView.findViewById(R.id.viewNoData);
        
        pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
        pullToRefreshView.setEnablePullToRefresh(true);
        // Pull-up loading stays disabled; only header pulls reload the list.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);
        
        adapter = new TicketAdapter2(context);
        
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 加载优惠券
     */
	@Override
	public void loadTickets() {
		super.loadTickets();
		
		// Asynchronous; the reply is delivered to dataCallback.
		AccountService.getCashTickets(AppUtils.getToken(), dataCallback);
	}
    
    @Override
    public void onMessage(Message msg) {
    	super.onMessage(msg);
    	
    	Object obj = msg.obj;
    	switch (msg.what) {
    	case MSG_TICKETS_LOADED:
    		// Called for success and failure alike, so the header animation ends either way.
    		pullToRefreshView.finishHeaderRefresh();
    		// The screen stays as it is while tickets is null. With at least one item the list is
    		// bound, animated and shown over the hidden no-data view; with zero items the no-data
    		// view replaces the list.
    		if (tickets != null) {
    			if (tickets.size() > 0) {
    				adapter.setItems(tickets);
	    	    
	    			// The enter animation replays on every successful load, header refreshes
	    			// included.
	    			listView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.gg_fw_dialog_enter_anim));
	    			listView.setVisibility(View.VISIBLE);
	    			noDataView.setVisibility(View.INVISIBLE);
    			}
    			else {
    				listView.setVisibility(View.INVISIBLE);
    				noDataView.setVisibility(View.VISIBLE);
    			}
    		}
    		break;
    	}
    }
    

}
