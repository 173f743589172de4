/*
 * Shows the repayment plan of one project in a pull-to-refresh list. initActivity reads the
 * project id from the intent, and onInitialized requests the plan from
 * ProjectService2.getRepaymentPlan with dataCallback. handleMessage2 puts planList into the
 * adapter when MSG_LOAD_PLAN arrives. setupListeners looks up the views, so it needs the layout
 * that setupViews sets.
 */
package com.ralmelor.symedor.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.api.ProjectService2;
import com.ralmelor.symedor.controls.adapter.RepaymentPlanAdapter;

import java.util.ArrayList;

public class ProjectRepaymentPlanActivity extends ActivityChild {
	
	/**
	 * Message code that makes handleMessage2 call showPlan.
	 */
	public static final int MSG_LOAD_PLAN = 10040013;
	public static final String EXTRA_PROJECT_ID = "projectId";
	
	private TextView titleText = null;
	private Button backButton = null;
	private ListView planListView = null;
	private PullToRefreshView refreshView = null;

	RepaymentPlanAdapter adapter = null;
	
	/**
	 * It is -1 when the launching intent has no EXTRA_PROJECT_ID; start always supplies one.
	 */
	int projectId = -1;
	
	/**
	 * Package-visible, so other classes in this package can set it before MSG_LOAD_PLAN is sent.
	 * While it is null, showPlan does nothing.
	 */
	ArrayList<RecordItem> planList = null;
	
	private OnHeaderRefreshListener headerRefreshListener = new RepaymentRefreshListener2(this);
	private View.OnClickListener backClickListener = new RepaymentBackListener(this);
	
	ResultCallback dataCallback = new RepaymentDataCallback(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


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
		setContentView(R.layout.layout_project_repanyment_plan_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		
		titleText = (TextView)findViewById(R.id.txtTitle);
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		
		refreshView = (PullToRefreshView)findViewById(R.id.repaymentPlanPullToRefreshView);
		refreshView.setEnablePullToRefresh(true);
		// The header pull-to-refresh is on and the footer load-more state is off.
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		
		planListView = (ListView)findViewById(R.id.repaymentPlanList);
		adapter = new RepaymentPlanAdapter(this);
		planListView.setAdapter(adapter);
	}

	@Override
	public void onInitialized(){
		super.onInitialized();
		
		titleText.setText(activityContext.getResources().getString(R.string.btn_return));
    	// The request starts once per onInitialized call, and the result returns through
    	// dataCallback.
    	ProjectService2.getRepaymentPlan(projectId, dataCallback);
	}
	
	@Override
	public void handleMessage2(Message msg){
		// The base handler sees every message first, and the switch below runs whatever the base
		// handler did with it.
		super.handleMessage2(msg);
		
		switch (msg.what) {
            case MSG_LOAD_PLAN:
            	showPlan();
            	break;
            default:
            	break;
		}
	}
	
	private void showPlan(){
    	if (planList != null){
    		// The adapter gets the list before the header refresh is marked complete.
    		adapter.setData(planList);
    		refreshView.onHeaderRefreshComplete();    		
    	}
	}
	
	/**
	 * Builds an explicit intent with the project id under EXTRA_PROJECT_ID, which initActivity
	 * reads back.
	 */
	public static void start(Context context, int projectId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PROJECT_ID, projectId); 
		intent.setClass(context, ProjectRepaymentPlanActivity.class);  
		context.startActivity(intent);
	}
}
