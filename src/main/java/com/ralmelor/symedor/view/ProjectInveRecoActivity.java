/*
 * Shows the investment records of one project in a pull-to-refresh list. initActivity reads the
 * project id from the intent, and onInitialized asks ProjectService2.getInvestList for the
 * records, with dataCallback to receive the answer. The list is drawn when a MSG_LOAD_INVEST_RECO
 * message reaches handleMessage2 and investList has been set. setupListeners looks up views in the
 * layout, so it needs setupViews to have run first, and onInitialized needs the titleText that
 * setupListeners assigns.
 */
package com.ralmelor.symedor.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.InvestItem;
import com.ralmelor.symedor.model.api.ProjectService2;
import com.ralmelor.symedor.controls.adapter.InvestListAdapter;

import java.util.ArrayList;

public class ProjectInveRecoActivity extends ActivityChild{

	/**
	 * Message code that makes handleMessage2 call showInvestList.
	 */
	public static final int MSG_LOAD_INVEST_RECO = 10140001;
	public static final String EXTRA_PROJECT_ID = "projectId";
	
	private Button backButton = null;
	private TextView titleText = null;
	private View noDataView = null;
	private PullToRefreshView refreshView = null;
	private ListView listView = null;
	
	InvestListAdapter adapter = null;
	/**
	 * Package-visible, so other classes in this package can assign it. While it is null,
	 * showInvestList changes nothing on screen.
	 */
	ArrayList<InvestItem> investList = null;
	
	/**
	 * It is -1 until initActivity runs, and it stays -1 when the intent carries no
	 * EXTRA_PROJECT_ID.
	 */
	int projectId = -1;
	
	private View.OnClickListener backClickListener = new InvestRecoBackListener(this);
	
	ResultCallback dataCallback = new InvestRecoDataCallback(this);
	private OnHeaderRefreshListener headerRefreshListener = new InvestRecoRefreshListener(this);
	
	@Override
	public void handleMessage2(Message msg){
		ViewGroup vgActivityBase = (ViewGroup)findViewById(R.id.activityBase);
		// handleAppMessage sees each message first. When it returns true the message counts as
		// handled and the switch below is skipped.
		if (super.handleAppMessage(msg, activityContext, vgActivityBase)){
		}else{
			switch (msg.what) {
	            case MSG_LOAD_INVEST_RECO:
	            	showInvestList();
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
	public void finish() {
		super.finish();
	}
	
	@Override
	public void initActivity(){
		super.initActivity();
		
		projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, -1);	    
	}

	@Override
	public void setupViews() {
		// Set contentview layout file
		setContentView(R.layout.layout_project_inve_reco_activity);
	}

	@Override
	public void setupListeners() {	
		super.setupListeners();
		
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		
		titleText = (TextView)findViewById(R.id.txtTitle);
		noDataView = (View)findViewById(R.id.viewNoData);
		
		refreshView = (PullToRefreshView)findViewById(R.id.pullToRefreshView);
		// Only the header pull starts a refresh; the footer load-more state is switched off.
		refreshView.setEnablePullToRefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		
		// The adapter starts empty, and rows appear only after showInvestList passes it data.
		adapter = new InvestListAdapter(this);
		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);	
	}
	
	@Override
	public void onInitialized(){
		super.onInitialized();
		
		titleText.setText(getString(R.string.btn_invest_list));	
    	// The request is started only here, after the title is set, and its answer comes back
    	// through dataCallback.
    	ProjectService2.getInvestList(projectId, dataCallback);
	}
	
	private void showInvestList(){
    	if (investList != null){
    		// An empty list hides the list and shows the no-data view instead. INVISIBLE keeps the
    		// list's space in the layout.
    		if (investList.size() > 0){
    			adapter.setData(investList);
    			refreshView.onHeaderRefreshComplete();    
    			listView.setVisibility(View.VISIBLE);
    			Animation animation = AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_dialog_enter_anim);
    			listView.startAnimation(animation);
    			noDataView.setVisibility(View.INVISIBLE);
    			// The count comes from the adapter after setData, so with 3 records the count
    			// format string is filled with 3.
    			titleText.setText(String.format(getString(R.string.btn_invest_list_with_count), adapter.getCount()));
    		}else{
    			listView.setVisibility(View.INVISIBLE);
    			noDataView.setVisibility(View.VISIBLE);
    		}
    	}
	}
	
	/**
	 * Builds an explicit intent with the project id under EXTRA_PROJECT_ID, which initActivity
	 * reads back.
	 */
	public static void start(Context context, int projectId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PROJECT_ID, projectId); 
		intent.setClass(context, ProjectInveRecoActivity.class);  
		context.startActivity(intent);
	}
}
