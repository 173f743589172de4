/*
 * Sets up a message list screen with a title, a back button, a pull-to-refresh container and a
 * list view, and starts with the list hidden and the no-data view shown. setupViews installs the
 * layout, and setupListeners looks up the views and wires the back button and the pull listeners.
 * Other screens post MSG_REFRESH through sendRefresh, which reaches handleMessage2 via the static
 * handler.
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

import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.TicketInfo;

import java.util.ArrayList;

public class UserMessageListActivity extends ActivityChild{

	/**
	 * Codes routed by handleMessage2: MSG_SHOW_LIST runs showList and MSG_REFRESH hands off to
	 * exitActivity.
	 */
	public final static int MSG_SHOW_LIST = 1018_0001;
    public final static int MSG_REFRESH = 1018_0002;
    
    /**
     * Relays each message to the owning activity's handleMessage2 first, then to the default
     * Handler handling.
     */
    @SuppressLint("HandlerLeak")
    public class MessageListMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            UserMessageListActivity.this.handleMessage2(msg);
            super.handleMessage(msg);
        }
    }
    
    /**
     * Replaced by initActivity and by every onResume, so it targets the instance that last ran
     * either method.
     */
    public static MessageListMessageHandler handler = null;
    
    private TextView titleView = null;
	private Button backButton = null;
	
	private View noDataView = null;
	
	private PullToRefreshView pullToRefreshView = null; 
	private ListView listView = null;
	
	
	
	private ArrayList<TicketInfo> messageList = null;
	
    /**
     * The base class gets first refusal through handleAppMessage; only messages it returns false
     * for are switched on here.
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
        handler = new MessageListMessageHandler();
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
    @Override
    public void initActivity()
    {
        super.initActivity();
        handler = new MessageListMessageHandler();
        
        fragmentManager = getSupportFragmentManager();
        
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_user_message_list_activity);
    }

    @Override
    public void setupListeners()
    {
        super.setupListeners();
        
        // Every view used later by onInitialized is looked up here, so onInitialized relies on
        // this method having run.
        titleView = (TextView)findViewById(R.id.txtTitle);
		backButton = (Button)findViewById(R.id.btnBack);
		
		backButton.setOnClickListener(clickListener);
		
		noDataView = findViewById(R.id.viewNoData);
		
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setEnablePullToRefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
		pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);
		
		listView = (ListView)findViewById(R.id.listView);
		
		
    }
 
    @Override
    public void onInitialized()
    {
        super.onInitialized();
        titleView.setText( activityContext.getResources().getString(R.string.info_user_message_title) );
        // The list is hidden and the no-data placeholder is shown from the first draw.
        listView.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener()
    {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
        	
        }
    };
    
    private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener()
    {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
        	
        }
    };
            
    /**
     * Only the back button is wired to this listener, and it finishes the activity.
     */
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
        
    private void showList()
    {
    	if( messageList != null )
    	{
    		
    	}
    }
    
	/**
	 * Needs no extras; this screen reads nothing from its intent.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserMessageListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Does nothing until a handler exists; otherwise it posts MSG_REFRESH to the instance that
	 * last set it.
	 */
	public static void sendRefresh()
	{
		if( handler != null )
		{
			handler.sendMessage(Message.obtain(handler, UserMessageListActivity.MSG_REFRESH));
		}
	}
}
