/*
 * Shows the detail of one investment record. launch() puts a record id in the intent, initActivity
 * reads it back, and onInitialized hides the central panel and asks AccountService for that
 * record's detail through requestCallback. Results arrive as messages on the static sHandler,
 * whose handleMessage forwards to handleMessage2. MSG_SHOW_DETAIL fills the fields from investData
 * and reveals the panel with an animation. MSG_REFRESH, posted by notifyRefresh from anywhere,
 * closes the page. setupViews must set the layout before setupListeners looks up its views, since
 * findViewById finds nothing until a layout is set.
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.util.DecimalSum;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.InvestDetailData;
import com.ralmelor.symedor.model.service.AccountService;
import com.ralmelor.symedor.util.ViewUtils;

public class UserInvestProjectDetailActivity extends ActivityChild {
	
	//活动激活传参字段定义
	public static final String EXTRA_RECORD_ID = "recordId";
	
	//消息定义
	public static final int MSG_SHOW_DETAIL = 10170001;
	public static final int MSG_REFRESH = 10170002;
	
	/**
	 * Static so that notifyRefresh can reach the page without holding a reference to it; it holds
	 * the handler most recently created in initActivity or onResume.
	 */
	public static DetailMessageHandler sHandler = null;
	
	private Button btnBack = null;
	private TextView txtTitle = null;
	private ViewGroup viewCenter = null;
	private ViewFlipper txtNameCircle = null;
	private TextView txtProjectName = null;
	private TextView txtStatusName = null;
	private ProgressBar progressBar = null;
	private TextView txtProjectProgram = null;
	private Button btnAmount = null;
	private TextView txtAmount = null;
	private Button btnAnnualizedRate = null;
	private TextView txtAnnualizedRate = null;
	private Button btnWillProfit = null;
	private TextView txtWillProfit = null;
	private Button btnRepaymentModeName = null;
	private TextView txtRepaymentModeName = null;
	private Button btnInvestmentPeriod = null;
	private TextView txtInvestmentPeriod = null;
	private Button btnRemaindAndTotalMonth = null;
	private TextView txtRemaindAndTotalMonth = null;
	private ViewGroup viewReturn = null;
	private Button btnReturn = null;
	private TextView txtReturn = null;
	private View viewAgreement = null;
	
	//投资数据
	InvestDetailData investData = null;
	
	//传参
	private int recordId = -1;

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh handler replaces the static one on each resume, so messages posted through
		// sHandler reach this instance's handleMessage2.
		sHandler = new DetailMessageHandler();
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
    public void initActivity() {
    	super.initActivity();
    	
    	sHandler = new DetailMessageHandler();
    	
    	// Defaults to -1 when the intent carries no id, and that value is passed unchanged to
    	// requestInvestDetail.
    	recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);
    }
    
	@Override
    public void setupViews() {
    	setContentView(R.layout.layout_user_invest_project_detail_activity);
    }
    
	@Override
    public void setupListeners() {
    	super.setupListeners();
    	
    	// These lookups need the layout from setupViews to be set already; every clickable control
    	// here shares the one clickListener.
    	btnBack = (Button)findViewById(R.id.btnBack);
    	btnBack.setOnClickListener(clickListener);
    	txtTitle = (TextView)findViewById(R.id.txtTitle);
    	viewCenter = (ViewGroup)findViewById(R.id.viewCenter);
    	txtNameCircle = (ViewFlipper)findViewById(R.id.txtNameCircle);
    	txtProjectName = (TextView)findViewById(R.id.txtProjectName);
    	txtStatusName = (TextView)findViewById(R.id.txtStatusName);
    	progressBar = (ProgressBar)findViewById(R.id.progressBar);
    	txtProjectProgram = (TextView)findViewById(R.id.txtProjectProgram);
    	btnAmount = (Button)findViewById(R.id.btnAmount);
    	btnAmount.setOnClickListener(clickListener);
    	txtAmount = (TextView)findViewById(R.id.txtAmount);
    	btnAnnualizedRate = (Button)findViewById(R.id.btnAnnualizedRate);
    	btnAnnualizedRate.setOnClickListener(clickListener);
    	txtAnnualizedRate = (TextView)findViewById(R.id.txtAnnualizedRate);
    	btnWillProfit = (Button)findViewById(R.id.btnWillProfit);
    	btnWillProfit.setOnClickListener(clickListener);
    	txtWillProfit = (TextView)findViewById(R.id.txtWillProfit);
    	btnRepaymentModeName = (Button)findViewById(R.id.btnRepaymentModeName);
    	btnRepaymentModeName.setOnClickListener(clickListener);
    	txtRepaymentModeName = (TextView)findViewById(R.id.txtRepaymentModeName);
    	btnInvestmentPeriod = (Button)findViewById(R.id.btnInvestmentPeriod);
    	btnInvestmentPeriod.setOnClickListener(clickListener);
    	txtInvestmentPeriod = (TextView)findViewById(R.id.txtInvestmentPeriod);
    	btnRemaindAndTotalMonth = (Button)findViewById(R.id.btnRemaindAndTotalMonth);
    	btnRemaindAndTotalMonth.setOnClickListener(clickListener);
    	txtRemaindAndTotalMonth = (TextView)findViewById(R.id.txtRemaindAndTotalMonth);
    	viewReturn = (ViewGroup)findViewById(R.id.viewReturn);
    	btnReturn = (Button)findViewById(R.id.btnReturn);
    	btnReturn.setOnClickListener(clickListener);
    	txtReturn = (TextView)findViewById(R.id.txtReturn);
    	viewAgreement = findViewById(R.id.viewAgreement);
    	viewAgreement.setOnClickListener(clickListener);
    }
    
	@Override
	public void onInitialized() {
		super.onInitialized();
		
		//初始化标题
		txtTitle.setText(activityContext.getResources().getString(R.string.str_my_inve_title));
		
		// Progress is reset to zero and the panel is kept invisible (still taking its space) until
		// MSG_SHOW_DETAIL fills and reveals it.
		progressBar.setSecondaryProgress(0);
		progressBar.setProgress(0);
		viewCenter.setVisibility(View.INVISIBLE);
		
		// requestCallback receives the outcome of this request; the panel stays hidden until the
		// detail message is handled.
		AccountService.requestInvestDetail(AppUtils.getUserToken(), recordId, requestCallback);
	}
	
	/**
	 * 打开收益计划
	 * */
	final void openRepaymentPlan() {
		// Does nothing until investData has been set; the plan activity receives the record id as
		// a string.
		if(investData!=null) {
			AccountRepaymentPlanActivity.launch(activityContext, String.valueOf(investData.getId()));
		}
	}
	
	/**
	 * 显示详细信息
	 * */
	private void showProjectDetail() {
		try {
			
			// Project types 1 to 6 map to flipper children 0 to 5, so type 3 shows child 2; type 0
			// or 7 gives -1 or 6 and keeps the current child.
			int i = investData.getProjectType() - 1;
			if(i>=0 && i<=5) {
				txtNameCircle.setDisplayedChild(i);
			}
			txtProjectName.setText(investData.getProjectName());
			// Status 3 shows the tender label, 4 or 5 the return label, and 6 or 7 the end label;
			// any other status leaves the text as the layout set it.
			if(investData.getStatus()==3) {
				txtStatusName.setText(activityContext.getString(R.string.btn_my_inve_tender));
			}
			else if(investData.getStatus()==4 || investData.getStatus()==5) {
				txtStatusName.setText(activityContext.getString(R.string.btn_my_inve_return));
			}
			else if(investData.getStatus()==6 || investData.getStatus()==7) {
				txtStatusName.setText(activityContext.getString(R.string.btn_my_inve_end));
			}
			
			String progs = investData.getProgress();
			// A null or empty progress becomes "0", so the bar shows 0 and the label "0%". The bar
			// gets the value formatted by DecimalSum and parsed as an int, while the label keeps
			// the original string.
			if(progs==null || progs.equals("")) {
				progs = "0";
			}
			progressBar.setProgress(Integer.parseInt(new DecimalSum(progs).format(0)));
			txtProjectProgram.setText(progs + "%");
			txtAmount.setText(ViewUtils.formatMoney(investData.getAmount()));
			txtAnnualizedRate.setText(ViewUtils.formatRate(ViewUtils.parseRate(investData.getAnnualizedRate())));
			txtWillProfit.setText(ViewUtils.formatMoney(investData.getWillProfit()));
			txtRepaymentModeName.setText(investData.getRepaymentModeName());
			txtInvestmentPeriod.setText(investData.getInvestmentPeriod());
			txtRemaindAndTotalMonth.setText(investData.getRemaindAndTotalMonth());
			// Only status 5 shows the return row, and its text is cleared.
			viewReturn.setVisibility(investData.getStatus()==5?View.VISIBLE:View.GONE);
			txtReturn.setText("");//暂无
			//显示页面
			viewCenter.setVisibility(View.VISIBLE);
			viewCenter.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_dialog_enter_anim));
		} catch(Exception e) {
			// Any failure above, such as a null investData or a progress string that cannot be
			// parsed, is only printed; if it happens before the panel is made visible, the panel
			// stays hidden.
			e.printStackTrace();
		}
	}
	
	
	
	private View.OnClickListener clickListener = new DetailClickListener(this);
	
	private ResultCallback requestCallback = new DetailRequestCallback(this);
	
	/**
	 * Starts this activity with recordId stored under EXTRA_RECORD_ID for initActivity to read.
	 */
	public static void launch(Context ctx, int recordId) {
		
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RECORD_ID, recordId);
		intent.setClass(ctx, UserInvestProjectDetailActivity.class);
		ctx.startActivity(intent);
	}
	
	public static void notifyRefresh() {
		// Does nothing if no handler has been created yet; otherwise MSG_REFRESH makes the page
		// exit.
		if(sHandler!=null) sHandler.sendMessage(Message.obtain(sHandler, MSG_REFRESH));
	}
	
	@SuppressLint("HandlerLeak")
	public class DetailMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			
			handleMessage2(msg);
			
			super.handleMessage(msg);
		}
	}
	
	@Override
	public void handleMessage2(Message msg) {
		// activityBase is passed to the base class's handleAppMessage, and only messages it
		// reports as unhandled (false) reach the switch below.
		ViewGroup vg = (ViewGroup)findViewById(R.id.activityBase);
		if(!super.handleAppMessage(msg, activityContext, vg))
		{
			switch(msg.what) {
			case MSG_SHOW_DETAIL:
				//显示信息
				showProjectDetail();
				break;
			case MSG_REFRESH:
				//通知刷新
				exitActivity();
				break;
			default:
				break;
			}
		}
	}
}
