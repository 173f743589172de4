/*
 * Shows an invitation summary and a paged list of invited entries. start packs a JSON summary into
 * the intent, initActivity parses it into invitationInfo, and setupListeners copies its three
 * counts into text views before wiring the pull-to-refresh container and the list adapter.
 * onInitialized requests page 1, a header pull requests page 1 again, and a footer pull requests
 * the next page. Every response lands in dataCallback, which stores the parsed items in itemList
 * and posts MSG_SHOW_LIST. showList then merges those items into shownList and switches between
 * the list and the no-data view on the handler's thread.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.framework.utils.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.adapter.InvitationListAdapter;
import com.ralmelor.symedor.model.InvitationInfo;
import com.ralmelor.symedor.model.InvitationItem;
import com.ralmelor.symedor.model.api.AccountService;

import java.util.ArrayList;

public class UserInvitationPageListActivity extends ActivityChild{

	/**
	 * Message codes dispatched by handleMessage2: MSG_SHOW_LIST runs showList and MSG_REFRESH
	 * hands off to exitActivity.
	 */
	public final static int MSG_SHOW_LIST = 1027_0001;
    public final static int MSG_REFRESH = 1000_0002;
    
    /**
     * Forwards every message to the owning activity instance's handleMessage2, then to the default
     * Handler processing.
     */
    @SuppressLint("HandlerLeak")
    public class InvitationMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            UserInvitationPageListActivity.this.handleMessage2(msg);
            super.handleMessage(msg);
        }
    }

    /**
     * Static so that sendRefresh can reach the screen without holding a reference. initActivity
     * and each onResume replace it with a handler bound to this instance, so it targets whichever
     * instance last ran either method.
     */
    public static InvitationMessageHandler handler = null;
    
    private TextView registerNumView;
    private TextView realNameNumView;
    private TextView investmentNumView;
    
    private TextView titleView = null;
	private Button backButton = null;
	
	private ListView listView = null;
    private PullToRefreshView pullToRefreshView = null;
    
    private RelativeLayout titleBarLayout = null;
    private FrameLayout noDataView = null;
    
    public static final String EXTRA_JSON_DATA = "jsonData";
    /**
     * Holds the EXTRA_JSON_DATA string once initActivity runs, or null if the intent lacked that
     * extra.
     */
    private String jsonData = "";
    
    /**
     * Page size sent with every getInvitationList call.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Page last requested. A value of 1 makes showList replace shownList instead of appending to
     * it.
     */
    int pageIndex = 1;
    /**
     * Set by showList from the last element of each non-empty page, and reset to true by a header
     * refresh.
     */
    boolean hasMore = true;
    
    /**
     * Items from the latest response, or null after a failed request; showList consumes it.
     */
    ArrayList<InvitationItem> itemList = null;
    /**
     * Accumulated rows given to the adapter, rebuilt from scratch whenever pageIndex is 1.
     */
    private ArrayList<InvitationItem> shownList = new ArrayList<InvitationItem>();
    private InvitationInfo invitationInfo = null;
    
    /**
     * The base class gets the message first through handleAppMessage; only codes it returns false
     * for reach the switch.
     */
    @Override
    public void handleMessage2(Message msg)
    {
    	ViewGroup container = (ViewGroup) findViewById(R.id.activityBase);
    	if( !super.handleAppMessage(msg, activityContext, container) )
    	{
    		switch (msg.what) {
        	
        		case MSG_REFRESH:            	
        			exitActivity();
        			break;
        	        
        		case MSG_SHOW_LIST:
        			showList();
        			break;
        		default: break;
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
        // ensure handler is active
        handler = new InvitationMessageHandler();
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

    private FragmentManager fragmentManager = null;
    /**
     * The summary is parsed only when the extra is non-null and non-empty. Otherwise
     * invitationInfo stays null and setupListeners leaves the count views untouched.
     */
    @Override
    public void initActivity()
    {
        super.initActivity();
        handler = new InvitationMessageHandler();
        
        fragmentManager = getSupportFragmentManager();
        
        jsonData = getIntent().getStringExtra(EXTRA_JSON_DATA);
        
        if( jsonData != null && !jsonData.equals("") )
        {
        	invitationInfo = (InvitationInfo)AppUtils.fromJson(jsonData, InvitationInfo.class);
        }
        
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_user_my_invitation_pagelist_activity);
    }

    @Override
    public void setupListeners()
    {
        super.setupListeners();
        
        
        
        titleView = (TextView)findViewById(R.id.txtTitle);
		backButton = (Button)findViewById(R.id.btnBack);
		
		backButton.setOnClickListener(clickListener);
		
		
		// 注册人数
		this.registerNumView = (TextView)findViewById(R.id.txtRegisterNum);
		// Each count is set only when invitationInfo exists, so a missing or empty extra leaves
		// the layout's own text in these views.
		if( this.invitationInfo != null )
		this.registerNumView.setText( this.invitationInfo.getRegisterNum() );
		
		// 实名认证人数
		this.realNameNumView = (TextView)findViewById(R.id.txtRealNameNum);
		if( this.invitationInfo != null )
		this.realNameNumView.setText( this.invitationInfo.getRealNameNum() );
		
		// 投资成功人数
		this.investmentNumView = (TextView)findViewById(R.id.txtInvestmentNum);
		if( this.invitationInfo != null )
		this.investmentNumView.setText( this.invitationInfo.getInvestmentNum() );
		
		this.pullToRefreshView = (PullToRefreshView)findViewById(R.id.pullToRefreshView);
		this.pullToRefreshView.setEnablePullToRefresh(true);
		// Passes true so footerRefreshListener can be reached to fetch further pages.
		this.pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		this.pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
		this.pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);
		
		
		listView = (ListView)findViewById(R.id.listView);
		// The adapter is created here, and showList reads its count, so showList depends on
		// setupListeners having run.
		adapter = new InvitationListAdapter(this);
		listView.setAdapter(adapter);
		
		
		titleBarLayout = (RelativeLayout)findViewById(R.id.rlTitle);
		noDataView = (FrameLayout)findViewById(R.id.viewNoData);
		
    }
 
    @Override
    public void onInitialized()
    {
        super.onInitialized();
        titleView.setText( activityContext.getResources().getString(R.string.str_user_my_invitation) );
        // The first load uses pageIndex 1, so the first showList replaces shownList.
        AccountService.getInvitationList( AppUtils.getRequestContext(), PAGE_SIZE, pageIndex, this.dataCallback);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    private View.OnClickListener clickListener = new View.OnClickListener()
	{
        @Override
		public void onClick(View v)
        {
        	if(v == backButton)
        	{
        		finish();
        	} 
        } 
    };
        
    private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener()
    {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
        	// Resetting to page 1 makes showList discard shownList and start over from the fresh
        	// first page.
        	pageIndex = 1;
    		hasMore = true;
        	// refresh data 
    		AccountService.getInvitationList(AppUtils.getRequestContext(), PAGE_SIZE, pageIndex, dataCallback);
        }
    };
    
    private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener()
    {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
        	// Incremented before the request. For example, after page 1 a pull-up asks for page 2,
        	// and showList appends those items because pageIndex is no longer 1.
        	pageIndex++;
        	AccountService.getInvitationList(AppUtils.getRequestContext(), PAGE_SIZE, pageIndex, dataCallback);
        }
    };
    
    InvitationListAdapter adapter = null;
    
    /**
     * Both refresh indicators are closed in either branch, since this one method serves header
     * loads and footer loads alike.
     */
    private void showList()
    {
    	// Captured before the adapter is updated, so it reflects the rows shown before this
    	// response.
    	boolean isEmpty = (adapter.getCount() == 0);
    	if( itemList != null && itemList.size() > 0 )
    	{
    		// A null last element marks the final page. A page whose last entry is non-null keeps
    		// hasMore true; a page ending in null sets it false.
    		if( itemList.get(itemList.size() - 1) != null )
    		{
    			this.hasMore = true;
    		}
    		else
    		{
    			this.hasMore = false;
    		}
    		
    		this.pullToRefreshView.onHeaderRefreshComplete();
            this.pullToRefreshView.onFooterRefreshComplete();
    		
    		
    		// Example: page 1 with 10 items yields 10 rows, then page 2 with 3 items appends to
    		// make 13.
    		if( pageIndex == 1 )
    			shownList = new ArrayList<InvitationItem>();
    		shownList.addAll(itemList);
    		adapter.setItems(shownList);
    		
    		
    		pullToRefreshView.setVisibility(View.VISIBLE);
        	titleBarLayout.setVisibility(View.VISIBLE);
    		noDataView.setVisibility(View.GONE);
    	}
    	else
    	{
    		this.pullToRefreshView.onHeaderRefreshComplete();
            this.pullToRefreshView.onFooterRefreshComplete();
    		
    		// An empty or failed response with nothing shown hides the title bar and the list and
    		// shows the no-data view. If rows already exist, the list stays visible with its
    		// current rows.
    		if( isEmpty )
        	{
        		titleBarLayout.setVisibility(View.GONE);
        		noDataView.setVisibility(View.VISIBLE);
        		pullToRefreshView.setVisibility(View.INVISIBLE);
        	}	
        	else
        	{
        		pullToRefreshView.setVisibility(View.VISIBLE);
        	}
    		
    	}
    	
    }
    
    ResultCallback dataCallback = new ResultCallback()
    {
    	@Override
		public void getResult(int resultCode, Throwable e, String resultMessage)
    	{
    		// On failure itemList is cleared so nothing is appended again. MSG_SHOW_LIST is still
    		// posted so the refresh indicators are closed.
    		if( resultCode == IResultCode.FDJF_SUCCESS && e == null )
    		{
    			
    			// Unchecked cast of the parsed list; showList treats its element order as page
    			// order.
    			itemList = (ArrayList<InvitationItem>)AppUtils.fromJsonList(resultMessage, InvitationItem.class);
    			
    			// Posted to the handler rather than calling showList directly, so view updates run
    			// on the thread that created the handler, which is the main thread because
    			// initActivity and onResume create it.
    			handler.sendMessage( Message.obtain(handler, MSG_SHOW_LIST) );
    			
    		}
    		else
    		{
    			itemList = null;
    			handler.sendMessage( Message.obtain(handler, MSG_SHOW_LIST) );
    		}
    	}
    };
	
    /**
     * Callers pass the JSON summary that initActivity later parses into InvitationInfo.
     */
    public static void start(Context context, String jsonData)
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA_JSON_DATA, jsonData);
		intent.setClass(context, UserInvitationPageListActivity.class);
		context.startActivity(intent);
	}
    
/**
 * Does nothing until some instance has created the handler; after that, MSG_REFRESH goes to the
 * instance that last set it.
 */
public static void sendRefresh()
	{
		if( handler != null )
		{
			handler.sendMessage(Message.obtain(handler, UserInvitationPageListActivity.MSG_REFRESH));
		}
	}
}
