/*
 * Shows the detail page for one investment project, whose id arrives as an Intent extra. On
 * initialization it hides the content, disables the invest button and requests the project detail
 * and, for a logged-in user, the account info; results come back through the callback objects.
 * Work is routed through handleMessage2 via the static detailHandler: MSG_REFRESH renders
 * projectInfo, MSG_CLOSE exits and MSG_SHOW_INTEREST fills the popup. validateAmount checks an
 * amount typed in the popup against the project's remaining and starting amounts before opening
 * the amount screen. The other helpers open related screens for the current project.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralmelor.framework.callback.FaceBase;
import com.ralmelor.framework.popup.PopupManager;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.util.DecimalSum;
import com.ralmelor.framework.util.MessageCallbackBase;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.ProjectInfo;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.model.api.ProjectService2;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.common.ApiUrls;
import com.ralmelor.symedor.util.common.UserManager;

public class ProjectDetailActivity extends ActivityChild {
	/**
	 * Message codes read by handleMessage2 after the base class has declined the message.
	 */
	public static final int MSG_REFRESH = 10170001;
	public static final int MSG_CLOSE = 10170002;
	public static final int MSG_SHOW_INTEREST = 10170003;
	public static final String EXTRA_PROJECT_ID = "projectId";

	@SuppressLint("HandlerLeak")
	public class ProjectDetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	/**
	 * Static so requestRefresh can reach the instance that most recently ran initActivity or
	 * onResume; each of those calls replaces it.
	 */
	public static ProjectDetailHandler detailHandler = null;
	private Button backButton = null;
	private TextView titleView = null;
	private ViewGroup centerView = null;
	private ViewFlipper nameCircleFlipper = null;
	private ImageView newUserImage = null;
	private TextView percentView = null;
	private TextView timeView = null;
	private ImageView stateImage = null;
	private ProgressBar progressBar = null;
	private TextView projectProgramView = null;
	private TextView financingMoneyView = null;
	private TextView financingMoneyUtilView = null;
	private TextView voteMoneyView = null;
	private TextView voteMoneyUtilView = null;
	private TextView returnWayView = null;
	private TextView startingAmountView = null;
	private TextView endDateView = null;
	private ViewGroup returnViewGroup = null;
	private Button returnButton = null;
	private TextView returnTextView = null;
	private Button protectButton = null;
	private TextView protectTextView = null;
	private Button investListButton = null;
	private TextView investListTextView = null;
	private Button moreInfoButton = null;
	private TextView moreInfoTextView = null;
	private Button investButton = null;
	/**
	 * Content view of the amount popup; MSG_SHOW_INTEREST does nothing while it is null.
	 */
	View popupView = null;
	private LinearLayout voteLayout = null;
	public TextView annualizedRateAddView = null;
	public TextView addView = null;
	public TextView percent2View = null;
	private TextView remarkView = null;
	/**
	 * Stays null until the detail request has filled it; refreshDetail, validateAmount and
	 * showMoreInfo all read it.
	 */
	ProjectInfo projectInfo = null;
	/**
	 * Stays -1 when the launching Intent carried no project id extra.
	 */
	int projectId = -1;
	/**
	 * Each listener and callback gets this activity so it can call back into its package-visible
	 * members.
	 */
	private View.OnClickListener clickListener = new DetailClickListener(this);
	MessageCallbackBase ticketListener = new DetailMessageCallback(this);
	FaceBase detailCallback = new DetailResultCallback(this);
	MessageCallbackBase investListener = new DetailInvestMessageCallback(this);
	private FaceBase projectCallback = new ProjectCallback(this);
	private FaceBase accountCallback = new AccountCallback(this);

	@Override
	public void handleMessage2(Message msg) {
		ViewGroup activityBase = (ViewGroup) findViewById(R.id.activityBase);
		// The base class gets the message first; a true result means it was consumed, so the
		// switch below is skipped.
		if (super.handleAppMessage(msg, activityContext, activityBase) == true) {
			return;
		}
		
		switch (msg.what) {
		case MSG_REFRESH:
			refreshDetail();
			break;
		case MSG_CLOSE:
			exitActivity();
			break;
		case MSG_SHOW_INTEREST:
		{
			// msg.obj carries the interest text; it replaces the placeholder view, which is
			// hidden, while the interest and profit views are shown.
			if (popupView != null) {
				TextView interestView = (TextView)popupView.findViewById(R.id.txtInterest);
				TextView profitView = (TextView)popupView.findViewById(R.id.txtProfit);
				TextView showView = (TextView)popupView.findViewById(R.id.txt);
				interestView.setText(msg.obj.toString());
				interestView.setVisibility(View.VISIBLE);
				profitView.setVisibility(View.VISIBLE);
				showView.setVisibility(View.GONE);
			}
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Logs an analytics event on every resume and renews the static handler so it points at
		// this instance again.
		com.baidu.mobstat.StatService.onEvent(activityContext, "projectDetail", AppUtils.getStatLabel(activityContext));
		detailHandler = new ProjectDetailHandler();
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
		detailHandler = new ProjectDetailHandler();

		Intent intent = getIntent();
		// The id is read once here and used by every later request and launched screen.
		projectId = intent.getIntExtra(EXTRA_PROJECT_ID, -1);
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_project_detail_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();

		// Views are looked up here, so the layout from setupViews must already be set or
		// findViewById returns null.
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.txtTitle);
		
		centerView = (ViewGroup) findViewById(R.id.viewCenter);
		nameCircleFlipper = (ViewFlipper) findViewById(R.id.txtNameCircle);
		newUserImage = (ImageView) findViewById(R.id.imgNewUser);
		percentView = (TextView) findViewById(R.id.txtPercent);
		timeView = (TextView) findViewById(R.id.txtTime);
		stateImage = (ImageView)findViewById(R.id.imgStateName);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		projectProgramView = (TextView) findViewById(R.id.txtProjectProgram);
		financingMoneyView = (TextView) findViewById(R.id.txtFinancingMoney);
		financingMoneyUtilView = (TextView) findViewById(R.id.txtFinancingMoneyUtil);
		voteMoneyView = (TextView) findViewById(R.id.txtVoteMoney);
		voteMoneyUtilView = (TextView) findViewById(R.id.txtVoteMoneyUtil);
		returnWayView = (TextView) findViewById(R.id.txtReturnWay);
		startingAmountView = (TextView) findViewById(R.id.txtStartingAmount);
		endDateView = (TextView) findViewById(R.id.txtEndDate);
		returnViewGroup = (ViewGroup) findViewById(R.id.viewReturn);
		returnButton = (Button) findViewById(R.id.btnReturn);
		returnButton.setOnClickListener(clickListener);
		returnTextView = (TextView) findViewById(R.id.txtReturn);
		protectButton = (Button) findViewById(R.id.btnProtect);
		protectButton.setOnClickListener(clickListener);
		protectTextView = (TextView) findViewById(R.id.txtProtect);
		investListButton = (Button) findViewById(R.id.btnInvestList);
		investListButton.setOnClickListener(clickListener);
		investListTextView = (TextView) findViewById(R.id.txtInvestList);
		moreInfoButton = (Button) findViewById(R.id.btnMoreInfo);
		moreInfoButton.setOnClickListener(clickListener);
		moreInfoTextView = (TextView) findViewById(R.id.txtMoreInfo);
		investButton = (Button) findViewById(R.id.btnInvest);
		investButton.setOnClickListener(clickListener);
		
		voteLayout = (LinearLayout) findViewById(R.id.llVote);
		annualizedRateAddView = (TextView) findViewById(R.id.tvAnnualizedRateAdd);
		addView = (TextView) findViewById(R.id.tvAdd);
		percent2View = (TextView) findViewById(R.id.tvPercent2);
		remarkView = (TextView) findViewById(R.id.tvActivityRemark);
	}

	@Override
	public void onInitialized() {
		super.onInitialized();

		// Content stays hidden and investing disabled until refreshDetail runs with a loaded
		// project.
		centerView.setVisibility(View.INVISIBLE);
		progressBar.setSecondaryProgress(0);
		progressBar.setProgress(0);
		investButton.setEnabled(false);
		
		ProjectService2.getProjectDetail(projectId, projectCallback);

		// Account info is fetched only when logged in, since it needs the user's token.
		if (ViewUtils.isLogin(activityContext)) {
			AccountService.getAccountInfo(AppUtils.getToken(), accountCallback);
		}
	}
	
	/**
	 * Accepts when starting amount <= input <= remaining vote amount, or when input is below the
	 * starting amount but equals the remaining amount. Example with starting 100 and remaining
	 * 5000: 2000 launches, 6000 and 50 clear the field with a message. With starting 100 and
	 * remaining 50, an input of 50 launches. Empty input only shows a toast; a non-numeric string
	 * makes Double.valueOf throw.
	 */
	private void validateAmount(String currentAmount, View popupView2) {
			EditText edtInput = (EditText)popupView2.findViewById(R.id.edtInput);
			if (currentAmount == null || currentAmount.equals("")) {
				ViewUtils.showToast(activityContext.getResources().getString(R.string.info_need_amount));
				return;
			}
			double currentAmt = Double.valueOf(currentAmount);
			double userAmt = Double.valueOf(projectInfo.getVoteAmount());
			double projectAmt = Double.valueOf(projectInfo.getStartingAmount());
			if (currentAmt <= userAmt && currentAmt >= projectAmt) {
				// Passes transferProjectId -1, type "1" and an empty platform amount, which the
				// amount screen replaces with "0".
				ProjectInveAmountActivity.launch(activityContext,projectInfo.getProjectId(),-1,"1","", projectInfo.getStartingAmount(),projectInfo.getVoteAmount(),currentAmount, projectInfo.getIsNewUser());
				PopupManager.getInstance().dismiss();
			}
			else if(currentAmt < projectAmt){
				// below the starting amount only the exact remaining amount is accepted
				if (currentAmt <= userAmt && userAmt <= currentAmt) {
					ProjectInveAmountActivity.launch(activityContext,projectInfo.getProjectId(),-1,"1","",projectInfo.getStartingAmount(), projectInfo.getVoteAmount(),currentAmount, projectInfo.getIsNewUser());
					PopupManager.getInstance().dismiss();
				}else {
					edtInput.setText("");
					AppUtils.showMessage(getString(R.string.str_user_more_than_small), activityContext, true);
				}
			}
			else if(currentAmt > userAmt){
		        edtInput.setText("");
				AppUtils.showMessage(getString(R.string.str_user_more_than), activityContext, true);
			}
	}

	final void showRepaymentPlan() {
		ProjectRepaymentPlanActivity.start(activityContext, projectId);
	}

	final void showRiskInfo() {
		WebActivity.start(activityContext, 0, ApiUrls.getUrl("/invest/riskInfo/project"), "", "", getString(R.string.btn_protect));
		com.baidu.mobstat.StatService.onEvent(activityContext, "risk", AppUtils.getStatLabel(activityContext));
	}

	final void showInvestList() {
		ProjectInveRecoActivity.start(activityContext, projectId);
	}

	final void showMoreInfo() {
		// The project id fills the path, e.g. 42 gives "/invest/more/project/42", before
		// ApiUrls.getUrl builds the full address.
		String urlTmp = "/invest/more/project/%d";
		String url = String.format(urlTmp, projectInfo.getProjectId());
		url = ApiUrls.getUrl(url);
		WebActivity.start(activityContext, 0, url, "", "", getString(R.string.btn_more_info));
	}

	/**
	 * Every view is set from projectInfo; the steps run in order, so later status checks override
	 * earlier button settings.
	 */
	private void refreshDetail() {
		try {
			titleView.setText(projectInfo.getProjectName());
			// Only status 3 starts with investing enabled; the new-user and closed-status checks
			// below can change this.
			investButton.setEnabled(projectInfo.getStatus() == 3);
			
			String stateValue = projectInfo.getNameCircle();
			if (stateValue != null && stateValue.equals("") == false) {
				// The circle value is 1-based, so "1" to "6" select children 0 to 5; other numbers
				// leave the flipper unchanged, and a non-numeric value throws into the catch
				// below.
				int displayChild = Integer.parseInt(stateValue) - 1;
				if (displayChild >= 0 && displayChild <= 5) {
					nameCircleFlipper.setDisplayedChild(displayChild);
				}
			}
			
			newUserImage.setVisibility(projectInfo.getIsNewUser().equals("0") ? View.VISIBLE : View.INVISIBLE);
			// A new-user-only project is unlocked for a user whose new-user state is "0", even
			// outside status 3; other users get a new-user label on a disabled button.
			if (projectInfo.getIsNewUser().equals("0")) {
				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				if (userInfo != null) {
					if (userInfo.getNewUserState().equals("0")) {
						investButton.setEnabled(true);
					} else {
						investButton.setText(getString(R.string.str_user_new));
						investButton.setEnabled(false);
					}
				}
			}
			
			percentView.setText(ViewUtils.formatRate(String.valueOf(projectInfo.getAnnualizedRate())));
			String annRateAdd = ViewUtils.formatRate(String.valueOf(projectInfo.getAnnualizedRateAdd()));
			// The extra rate and its "+" and "%" views are shown only when the formatted value is
			// non-empty and greater than zero.
			if (annRateAdd != null && annRateAdd.equals("") == false && DecimalSum.isGreaterThan(new DecimalSum(annRateAdd), new DecimalSum("0"))) {
				annualizedRateAddView.setText(annRateAdd);
				annualizedRateAddView.setVisibility(View.VISIBLE);
				addView.setVisibility(View.VISIBLE);
				percent2View.setVisibility(View.VISIBLE);
			}
			else {
				annualizedRateAddView.setVisibility(View.GONE);
				addView.setVisibility(View.GONE);
				percent2View.setVisibility(View.GONE);
			}
			
			remarkView.setText(AppUtils.limitText(projectInfo.getActivityRemark(), 16));
			
			timeView.setText(String.valueOf(projectInfo.getTimeLimit()));
			// The bar takes the progress truncated, while the label below rounds it: 37.6 gives a
			// bar at 37 and the text "38%".
			progressBar.setProgress((int) projectInfo.getProgress());
			
			// Runs after the new-user check, so statuses 4 and 5 always end with the vote section
			// hidden, the bar empty and investing disabled.
			if (projectInfo.getStatus() == 4 || projectInfo.getStatus() == 5) {
				voteLayout.setVisibility(View.GONE);
				progressBar.setProgress(0);
				investButton.setEnabled(false);
			}
			projectProgramView.setText(String.format("%.0f%%", projectInfo.getProgress()) );
			financingMoneyView.setText(ViewUtils.formatMoney(projectInfo.getFinancingAmount()));
			
			voteMoneyView.setText(ViewUtils.formatMoney(projectInfo.getVoteAmount()));
			returnWayView.setText(String.format(activityContext.getResources().getString(R.string.str_project_detail_return_way), projectInfo.getRepayWay()));
			startingAmountView.setText(String.format(activityContext.getResources().getString(R.string.str_project_detail_starting_amount), ViewUtils.formatMoney(projectInfo.getStartingAmount())));
			endDateView.setText(String.format(activityContext.getResources().getString(R.string.str_project_detail_end_data), projectInfo.getEndDate()));
			// Status 4 and 5 each show their own state image; any other status hides it.
			if (projectInfo.getStatus() == 3) {
				stateImage.setVisibility(View.INVISIBLE);
			}
			else if (projectInfo.getStatus() == 4) {
				stateImage.setImageResource(R.mipmap.ic_state_name1);
				stateImage.setVisibility(View.VISIBLE);
			}
			else if (projectInfo.getStatus() == 5) {
				stateImage.setImageResource(R.mipmap.ic_state_name2);
				stateImage.setVisibility(View.VISIBLE);
			}
			else {
				stateImage.setVisibility(View.INVISIBLE);
			}
			returnTextView.setText(projectInfo.getRepayInfo());
			investListTextView.setText(String.format(activityContext.getResources().getString(R.string.str_project_detail_invest), projectInfo.getInvestCount()));
			
			// Content is revealed with the entry animation only after every field has been set.
			centerView.setVisibility(View.VISIBLE);
			centerView.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_dialog_enter_anim));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts this screen for the given project id.
	 */
	public static void launch(Context context, int projectId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PROJECT_ID, projectId);
		intent.setClass(context, ProjectDetailActivity.class);
		context.startActivity(intent);
	}
	
	public static void requestRefresh() {
		// Does nothing until some instance has created the handler; otherwise it posts MSG_CLOSE,
		// which makes that instance exit.
		if (detailHandler != null) {
			detailHandler.sendMessage(Message.obtain(detailHandler, MSG_CLOSE));	
		}
	}
}
