/*
 * Shows the detail screen of a transferred investment project and lets the user open its related
 * pages or start an investment. Launched through start with a transfer id and a project id;
 * onInitialized requests the transfer detail, and detailCallback stores the result in project
 * before updateView fills the views and enables or disables the buttons. Click handlers open the
 * repayment plan, risk page, investment record, more-info page, profit calculator or invest flow.
 * The invest flow goes through a user status check first. A static DetailHandler lets other
 * screens post messages that refresh views or close this screen.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.util.ViewUtils;
import com.symedor.universal.util.ApiEndpoints;
import com.symedor.universal.view.main.sub_2_investment.project.InvestConfirmActivity;
import com.symedor.universal.view.main.sub_2_investment.project.InvestRecordActivity;
import com.symedor.universal.view.main.sub_2_investment.project.ProfitCalculateActivity;
import com.symedor.universal.view.main.sub_2_investment.project.RepaymentPlanActivity;
import com.symedor.universal.view.main.sub_3_my.OpenDepositoryActivity;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;

public class ProjectAssiDetailActivity extends ActivityChild {
	/**
	 * Message codes handled by handleMessage2 once the base class's handleAppMessage has declined
	 * a message.
	 */
	public static final int MSG_UPDATE_VIEW			= 10160001;
	public static final int MSG_REFRESH				= 10160002;
	public static final int MSG_SET_INTEREST		= 10160003;
	
	public static final String EXTRA_TRANSFER_PROJECT_ID = "transferProjectId";
	public static final String EXTRA_PROJECT_ID = "projectId";
	
	/**
	 * Static so that requestRefresh can reach the live screen without a reference to it. It is
	 * replaced in both initActivity and onResume, so it always points at the most recently created
	 * or resumed instance.
	 */
	public static ProjectAssiDetailActivity.DetailHandler handler = null;
	
	private TextView titleView = null;
	private Button backButton = null;
	
	private TextView nameView = null;
	private TextView percentView = null;
	private TextView timeView = null;
	private ImageView stateImage = null;
	private ViewFlipper nameCircleFlipper = null;
	
	private TextView programView = null;
	private TextView financingView = null;
	private TextView voteMoneyView = null;
	private TextView returnWayView = null;
	private TextView startingAmountView = null;
	private TextView endDateView = null;
	private TextView returnView = null;
	private ProgressBar progressBar = null;
	private ImageView newUserImage = null;
	
	private Button returnButton = null;
	private Button protectButton = null;
	private Button investListButton = null;
	private Button moreInfoButton = null;
	private ViewGroup  returnContainer = null;
	
	private Button calculatorButton = null;
	private Button investButton = null;
	private ViewGroup  centerContainer = null;
	private TextView investListView = null;
	
	View interestView = null;
	
	/**
	 * Both ids default to -1 when the intent lacks the extra. transferProjectId drives the detail
	 * request, while projectId is used for the repayment plan and investment record pages.
	 */
	int projectId = -1;
	private int transferProjectId = -1;
	
	/**
	 * Null until detailCallback succeeds. The calculator and invest buttons stay disabled until
	 * then, because the click paths for those buttons read this field without a null check.
	 */
	com.ralmelor.symedor.model.ProjectInfo project = null;
	
	private FragmentManager fragmentManager = null;
	
    /**
     * On success, stores the project and renames the invest button when getBuyType() is 1. It then
     * redraws the views and, only when getInterestType() is 0 and getActivityFlag() is 1, asks for
     * the project's operation info. On failure it closes the screen.
     */
    private com.ralmelor.framework.net.ResultCallback detailCallback = new com.ralmelor.framework.net.ResultCallback(){
    	@Override
    	public void onResultCallback(com.ralmelor.framework.net.MethodResult result) {
    		if(result.isSuccess()){
    			project = (com.ralmelor.symedor.model.ProjectInfo)result.getData();
    			if(project != null){
    				if(project.getBuyType()==1){
    					investButton.setText("买入");
    				}
    			}
    			updateView();
    			
    			//调用详情无息查询活动
    	        if(project != null && project.getInterestType()==0 && project.getActivityFlag() == 1){
	        		 com.ralmelor.symedor.model.api.ProjectService.getOperation(project.getProjectId(),projectCallback);
	        	}
    		}else{
    			exitActivity();
    		}
    	}
    };
    
    /**
     * Adds an interest fragment over the decor view only when the operation info's getType() is 5.
     * commitAllowingStateLoss is used because this network callback can arrive after the activity
     * state has been saved, where a plain commit would throw IllegalStateException.
     */
    com.ralmelor.framework.net.ResultCallback projectCallback = new com.ralmelor.framework.net.ResultCallback(){
		@Override
		public void onResultCallback(com.ralmelor.framework.net.MethodResult result) {
			if(result.isSuccess()){
				com.ralmelor.symedor.model.OperationInfo ext =  (com.ralmelor.symedor.model.OperationInfo)result.getData();
				if(ext!=null && ext.getType()==5){
					ProjectInterestFragment interestFragment = ProjectInterestFragment.newInstance(ext);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.add(com.ralmelor.symedor.R.id.decorView, interestFragment).commitAllowingStateLoss();
				}
			}
		}
    };
    /**
     * Runs after UserManager.requestCheckStatus completes and ignores its arguments. It continues
     * the invest flow with the project's new-user flag, and does nothing if no project has loaded.
     */
    private com.ralmelor.framework.util.MessageCallback messageCallback = new com.ralmelor.framework.util.MessageCallback() {
    	@Override
    	public void onMessage(int cmd, int paramInt, Object paramObject) {
    		if (project != null) {
    			startInvest(project.getNewUserFlag());
    		}
    	}
    };
    
    private com.ralmelor.framework.util.ResultCallback resultCallback = new com.ralmelor.framework.util.ResultCallback() {
    	@Override
    	public void onResultCallback(int cmd, int errCode, Object[] rets) {
    		
    	}
    };
    
    /**
     * Dispatches clicks by view id. The calculator branch reads project directly, which works
     * because that button is enabled only by updateView after a project has loaded. It passes
     * newUserFlag equal to "0" as a boolean.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case com.ralmelor.symedor.R.id.btnBack:
				exitActivity();
				break;
			case com.ralmelor.symedor.R.id.btnReturn:
				openRepaymentPlan();
				break;
			case com.ralmelor.symedor.R.id.btnProtect:
				openRiskInfo();
				break;
			case com.ralmelor.symedor.R.id.btnInvestList:
				openInvestRecord();
				break;
			case com.ralmelor.symedor.R.id.btnMoreInfo:
				openMoreInfo();
				break;
			case com.ralmelor.symedor.R.id.btnCalculator:
				ProfitCalculateActivity.launch(activityContext,project.getProjectId(),project.getName(),project.getPercent(),project.getTime(),project.getTimeUnit(),project.getNewUserFlag().equals("0"),project.getVoteMoney(),project.getStartingAmount());
				break;
			case com.ralmelor.symedor.R.id.btnInvest:
				com.ralmelor.symedor.util.user.UserManager.getInstance().requestCheckStatus(messageCallback);
				break;
			}
		}
	};
    
    /**
     * Forwards every message to handleMessage2 before the default Handler handling, so message
     * logic lives on the activity.
     */
    @SuppressLint("HandlerLeak")
    public class DetailHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg) {
    		handleMessage2(msg);
			super.handleMessage(msg);
		}
    }
    
	@Override
	public void handleMessage2(Message msg) {
		ViewGroup baseView = (ViewGroup)	findViewById(com.ralmelor.symedor.R.id.activityBase);
		if(!super.handleAppMessage(msg,activityContext,baseView)){
			switch(msg.what)
			{
				case MSG_UPDATE_VIEW:
					updateView();
					break;
				case MSG_REFRESH:
					exitActivity();
					break;
				case MSG_SET_INTEREST:
					if (interestView != null) {
						TextView txtInterest = (TextView)interestView.findViewById(com.ralmelor.symedor.R.id.txtInterest);
						txtInterest.setText(msg.obj.toString());
					}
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
		// Logs a statistics event each time the screen resumes.
		com.baidu.mobstat.StatService.onEvent(activityContext, "assignmentDetail", AppUtils.getStatLabel(activityContext));
		// Re-registers this instance as the static handler so that requestRefresh targets the
		// screen now in front.
		handler = new DetailHandler();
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
		handler = new DetailHandler();
		
		fragmentManager = getSupportFragmentManager();
		// Missing extras fall back to -1, which is passed on unchanged to the detail request and
		// the sub-page launchers.
		transferProjectId = getIntent().getIntExtra(EXTRA_TRANSFER_PROJECT_ID, -1);
		projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, -1);
	}

	@Override
	public void setupViews() {
		setContentView(com.ralmelor.symedor.R.layout.layout_project_assi_detail_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		
		titleView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtTitle);
		backButton = (Button) findViewById(com.ralmelor.symedor.R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		percentView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtPercent);
		timeView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtTime);
		stateImage = (ImageView) findViewById(com.ralmelor.symedor.R.id.imgStateName);
		nameCircleFlipper = (ViewFlipper) findViewById(com.ralmelor.symedor.R.id.txtNameCircle);
		nameView = (TextView)findViewById(com.ralmelor.symedor.R.id.txtName);
		progressBar = (ProgressBar) findViewById(com.ralmelor.symedor.R.id.progressBar);
		programView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtProjectProgram);
		financingView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtFinancingMoney);
		voteMoneyView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtVoteMoney);
		returnWayView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtReturnWay);
		startingAmountView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtStartingAmount);
		endDateView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtEndDate);
		returnView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtReturn);
		newUserImage = (ImageView)findViewById(com.ralmelor.symedor.R.id.imgNewUser);
		
		returnButton = (Button) findViewById(com.ralmelor.symedor.R.id.btnReturn);
		returnButton.setOnClickListener(clickListener);
		protectButton = (Button) findViewById(com.ralmelor.symedor.R.id.btnProtect);
		protectButton.setOnClickListener(clickListener);
		investListButton = (Button) findViewById(com.ralmelor.symedor.R.id.btnInvestList);
		investListButton.setOnClickListener(clickListener);
		moreInfoButton = (Button) findViewById(com.ralmelor.symedor.R.id.btnMoreInfo);
		moreInfoButton.setOnClickListener(clickListener);
		returnContainer = (ViewGroup) findViewById(com.ralmelor.symedor.R.id.viewReturn);
		
		calculatorButton = (Button) findViewById(com.ralmelor.symedor.R.id.btnCalculator);
		calculatorButton.setOnClickListener(clickListener);
		investButton = (Button) findViewById(com.ralmelor.symedor.R.id.btnInvest);
		investButton.setOnClickListener(clickListener);
		centerContainer = (ViewGroup) findViewById(com.ralmelor.symedor.R.id.viewCenter);
		investListView = (TextView) findViewById(com.ralmelor.symedor.R.id.txtInvestList);
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		
		titleView.setText(activityContext.getResources().getString(com.ralmelor.symedor.R.string.str_project_reco_detail));
		centerContainer.setVisibility(View.INVISIBLE);
		
		progressBar.setSecondaryProgress(0);
		progressBar.setProgress(0);
		calculatorButton.setEnabled(false);
		investButton.setEnabled(false);
		
		com.ralmelor.symedor.model.api.ProjectService.requestTransferDetail(transferProjectId, detailCallback);
		
		if(ViewUtils.isLogin(activityContext)){
			com.ralmelor.symedor.model.api.AccountService.requestBonus(AppUtils.getUserId(), recoCallback);
		}
	}
	
	/**
	 * Not logged in leads to the login screen. When logged in with getYeepayStatus() equal to 1,
	 * the confirm page opens with the transfer id, the fixed type "2" and status equal to "0" as
	 * the new-user flag. Any other status opens the depository page. A null user info does
	 * nothing.
	 */
	private void startInvest(String status){
		if(ViewUtils.isLogin(activityContext)){
			com.ralmelor.symedor.model.UserInfo userInfo = com.ralmelor.symedor.util.user.UserManager.getInstance().getUserInfo();
			if (userInfo != null) {
				if (userInfo.getYeepayStatus() == 1) {
					InvestConfirmActivity.start(activityContext,project.getProjectId(),project.getTransferId(),"2",project.getName(),project.getStartingAmount(),project.getVoteMoney(),status.equals("0"));
				} else {
					OpenDepositoryActivity.start(activityContext);
				}
			}
		}else{
			LoginActivity.show(activityContext);
		}
	}

	final void openRepaymentPlan() {
		RepaymentPlanActivity.start(activityContext, projectId);
	}
	
	/**
	 * Opens a fixed risk page that does not depend on the current project, then logs a "risk"
	 * statistics event.
	 */
	final void openRiskInfo() {
		WebActivity.start(activityContext, ApiEndpoints.buildApiUrl("/invest/riskInfo/project"), getString(com.ralmelor.symedor.R.string.btn_more_risk));
		com.baidu.mobstat.StatService.onEvent(activityContext, "risk", AppUtils.getStatLabel(activityContext));
	}
	
	final void openInvestRecord() {
		InvestRecordActivity.start(activityContext, projectId);
	}
	
	/**
	 * Builds the page path from the loaded project's id, not from the projectId extra. For
	 * example, id 42 gives "/invest/more/project/42".
	 */
	final void openMoreInfo() {
		String uri = String.format("/invest/more/project/%d",project.getProjectId());
		WebActivity.start(activityContext, ApiEndpoints.buildApiUrl(uri), getString(com.ralmelor.symedor.R.string.btn_more_info));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
    
    /**
     * Works on a local copy of project so that a later reassignment of the field cannot change it
     * mid-update. Any exception, such as a non-numeric name-circle string, is caught and printed.
     * Updates already made stay, and the rest are skipped, so the center block can remain
     * invisible.
     */
    private void updateView() {
    	int i = 0;
    	com.ralmelor.symedor.model.ProjectInfo project = this.project;
    	try {
        	if(project != null){
	        	String projectState = project.getNameCircle();
	        	if(projectState != null && !"".equals(projectState)) {
	        		// Only values 0 to 5 pick a flipper child. For example, "3" shows child 3,
	        		// while "7" leaves the flipper as it is and the update continues.
	        		i = Integer.parseInt(projectState);
	        		if(i >= 0 && i <= 5) {
	        			nameCircleFlipper.setDisplayedChild(i);
	        		}
	        	}
	        	
	        	nameView.setText(project.getName());
	        	newUserImage.setVisibility(project.getNewUserFlag().equals("0") ? View.VISIBLE : View.INVISIBLE);
				
	    		percentView.setText(String.valueOf(project.getPercent()));
	    		timeView.setText(String.valueOf(project.getTime()));
	    		
				// The bar takes the truncated value while the label rounds. For example, a
				// progress of 45.7 sets the bar to 45 and shows "46%".
				progressBar.setProgress((int)project.getProgress());
				programView.setText(String.format("%.0f%%", project.getProgress()));
				financingView.setText(ViewUtils.formatMoney(project.getFinancingMoney()));
				voteMoneyView.setText(ViewUtils.formatMoney(project.getVoteMoney()));
				returnWayView.setText(String.format(activityContext.getResources().getString(com.ralmelor.symedor.R.string.str_project_detail_return_way), project.getReturnWay()));
				startingAmountView.setText(String.format(activityContext.getResources().getString(com.ralmelor.symedor.R.string.str_project_detail_starting_amount), ViewUtils.formatMoney(project.getStartingAmount())));
				endDateView.setText(String.format(activityContext.getResources().getString(com.ralmelor.symedor.R.string.str_project_detail_end_data), project.getEndDate()));
				
				// A state of 4 or 5 shows its own drawable. State 3 and every other value hide the
				// image.
				if(project.getState() == 3){
					stateImage.setVisibility(View.INVISIBLE);
				} else if(project.getState() == 4) {
					stateImage.setImageResource(com.ralmelor.symedor.R.drawable.ic_state_name1);
					stateImage.setVisibility(View.VISIBLE);
				} else if(project.getState() == 5) {
					stateImage.setImageResource(com.ralmelor.symedor.R.drawable.ic_state_name2);
					stateImage.setVisibility(View.VISIBLE);
				} else {
					stateImage.setVisibility(View.INVISIBLE);
				}
				
				// Both action buttons are usable only when getState() is 0.
				calculatorButton.setEnabled(project.getState() == 0);
				investButton.setEnabled(project.getState() == 0);
				
				// The return-info block takes up space only when getState() is 5; otherwise GONE
				// removes it from the layout.
				returnContainer.setVisibility(project.getState() == 5 ? View.VISIBLE : View.GONE);
				returnView.setText(project.getReturnInfo());
				
				investListView.setText(String.format(activityContext.getResources().getString(com.ralmelor.symedor.R.string.str_project_detail_invest), project.getInvestCount()));
				
				centerContainer.setVisibility(View.VISIBLE);
				centerContainer.startAnimation(AnimationUtils.loadAnimation(activityContext, com.ralmelor.symedor.R.anim.gg_fw_dialog_enter_anim));
        	}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Entry point for other screens; it carries both ids as extras that initActivity reads back.
     */
    public static void start(Context context, int transferProjectId, int projectId) {
    	Intent intent = new Intent();
    	intent.putExtra(EXTRA_TRANSFER_PROJECT_ID, transferProjectId);
    	intent.putExtra(EXTRA_PROJECT_ID, projectId);
		intent.setClass(context, ProjectAssiDetailActivity.class);
		context.startActivity(intent);
	}
    
    /**
     * Posts MSG_REFRESH to the latest registered screen, which closes it. If no screen has
     * registered a handler yet, nothing happens.
     */
    public static void requestRefresh() {
		if (handler != null){
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH));
		}
	}
    
    /**
     * Requested only for logged-in users. The bonus dialog appears only when the count is above
     * zero, so the recommend-tip flag it receives is always true. The dialog is shown through the
     * platform fragment manager.
     */
    private com.ralmelor.framework.net.ResultCallback recoCallback = new com.ralmelor.framework.net.ResultCallback(){

		@Override
		public void onResultCallback(com.ralmelor.framework.net.MethodResult result) {
			if(result.isSuccess()){
				BonusBean bonus = (BonusBean)result.getData();
				if(bonus !=null && bonus.getCount()>0){
					ProjectVoteSelectDialog dialog = ProjectVoteSelectDialog.newInstance();
					dialog.setRecommendTipVisible(bonus.getCount()>0);
					dialog.setUserBonus(bonus);
					dialog.show(getFragmentManager(), "TEST");
				}
			}
		}
	};
}
