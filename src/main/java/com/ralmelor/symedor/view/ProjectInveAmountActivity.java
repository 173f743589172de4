/*
 * Lets the user enter an investment amount for a project, apply selected tickets and confirm the
 * purchase. Launch extras carry the project ids, type and amounts, with defaults filled in
 * initActivity. refreshAmounts combines the typed amount, the ticket amount (capped by
 * usableAmount) and the user's balance into the sum still needed, and that decides whether the
 * confirm button recharges or invests. Ticket choices arrive as MSG_TICKETS_SELECTED on the static
 * amountHandler, which rebuilds ticketIds and ticketAmount and then closes the ticket screen.
 * submit then sends these values to InvestService.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmelor.framework.callback.FaceBase;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.util.DecimalSum;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.TicketInfo;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.model.api.InvestService;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.common.UserManager;

import java.util.ArrayList;

public class ProjectInveAmountActivity extends ActivityChild {
	/**
	 * Message codes read by handleMessage2 after the base class has declined the message.
	 */
	public static final int MSG_REFRESH_AMOUNTS = 10150001;
	public static final int MSG_CLOSE = 10150002;
	public static final int MSG_TICKETS_SELECTED = 10150003;
	public static final String EXTRA_PROJECT_ID = "projectId";
	public static final String EXTRA_TRANSFER_PROJECT_ID = "transferProjectId";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_PLATFORM_AMOUNT = "platformAmount";
	public static final String EXTRA_STARTING_AMOUNT = "startingAmount";
	public static final String EXTRA_AMOUNT = "amount";
	public static final String EXTRA_INVEST_AMOUNT = "investAmount";
	public static final String EXTRA_IS_NEW_USER = "isNewUser";
	@SuppressLint("HandlerLeak")
	public class ProjectInveAmountHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	/**
	 * Static so other screens can post ticket selections here; initActivity and onResume both
	 * replace it with a handler for this instance.
	 */
	public static ProjectInveAmountHandler amountHandler = null;
	private TextView titleView = null;
	private Button backButton = null;
	TextView investAmountInput = null;
	private Button useTicketButton = null;
	private TextView ticketNumView = null;
	private TextView balanceView = null;
	private TextView needView = null;
	private Button confirmBuyButton = null;
	private View agreementView = null;

	private int projectId = -1;
	private int transferProjectId = -1;
	private String investType = "";
	private String platformAmount = "0";
	private String startingAmount = "0";
	String amount = "0";
	private String investAmount = "0";
	String isNewUser = "";
	/**
	 * Sum of the selected tickets; getUsableAmount caps it before display or submission.
	 */
	String ticketAmount = "0";
	/**
	 * Comma-separated ids of the selected tickets, sent with the invest request.
	 */
	String ticketIds = "";
	String usableAmount = "";
	int ticketCount = 0;
	/**
	 * Set by refreshAmounts; submit reads it to choose between recharging and investing.
	 */
	private boolean needRecharge = false;

	private FragmentManager fragmentManager = null;
	private TextWatcher textWatcher = new AmountTextWatcher(this);
	private View.OnClickListener clickListener = new AmountClickListener(this);
	private FaceBase balanceCallback = new BalanceCallback(this);
	private FaceBase investCallback = new InvestCallback(this);

	@Override
	public void handleMessage2(Message msg) {
		ViewGroup activityBase = (ViewGroup) findViewById(R.id.activityBase);
		if (super.handleAppMessage(msg, activityContext, activityBase) == true) {
			return;
		}
		
		switch (msg.what) {
		case MSG_REFRESH_AMOUNTS:
			refreshAmounts();
			break;
		case MSG_CLOSE:
			exitActivity();
			break;
		case MSG_TICKETS_SELECTED:
		{
			// msg.obj must be an ArrayList of TicketInfo; only selected tickets count. Example:
			// tickets 3 (10) and 7 (5.5) selected give ticketIds "3,7" and a ticket sum of 15.5.
			ArrayList<TicketInfo> tickets = (ArrayList<TicketInfo>) msg.obj;
			ticketIds = "";
			DecimalSum totalAmount = new DecimalSum("0");
			for(TicketInfo ticket : tickets) {
				if (ticket.isSelected()) {
					totalAmount.add(new DecimalSum(ticket.getAmount()));
					if (ticketIds.equals("")) {
						ticketIds = String.format("%d", ticket.getTicketId());
					}
					else {
						ticketIds = String.format("%s,%d", ticketIds, ticket.getTicketId());
					}
				}
			}
			
			ticketAmount = totalAmount.toScaledString(5);
			refreshAmounts();
			
			// The ticket screen is closed once the totals are refreshed.
			UserTicketsActivity.closeActivity();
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
		com.baidu.mobstat.StatService.onEvent(activityContext, "projectToBuy", AppUtils.getStatLabel(activityContext));
		amountHandler = new ProjectInveAmountHandler();
		// Account info is requested on every resume, so the balance is fetched again after
		// returning from recharge.
		AccountService.getAccountInfo(AppUtils.getToken(), balanceCallback);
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
		amountHandler = new ProjectInveAmountHandler();
		fragmentManager = getSupportFragmentManager();

		Intent intent = getIntent();
		projectId = intent.getIntExtra(EXTRA_PROJECT_ID, -1);
		transferProjectId = intent.getIntExtra(EXTRA_TRANSFER_PROJECT_ID, -1);
		investType = intent.getStringExtra(EXTRA_TYPE);
		platformAmount = intent.getStringExtra(EXTRA_PLATFORM_AMOUNT);
		// Missing extras get defaults here: platform amount "0", starting amount "100", amount
		// "88888888", new-user flag "1".
		if (platformAmount == null || platformAmount.equals("")) {
			platformAmount = "0";
		}
		startingAmount = intent.getStringExtra(EXTRA_STARTING_AMOUNT);
		if (startingAmount == null || startingAmount.equals("")) {
			startingAmount = "100";
		}
		amount = intent.getStringExtra(EXTRA_AMOUNT);
		if (amount == null || amount.equals("")) {
			amount = "88888888";
		}
		investAmount = intent.getStringExtra(EXTRA_INVEST_AMOUNT);
		if (investAmount == null || investAmount.equals("")) {
			investAmount = "";
		}
		isNewUser = intent.getStringExtra(EXTRA_IS_NEW_USER);
		if (isNewUser == null || isNewUser.equals("")) {
			isNewUser = "1";
		}
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_project_inve_amount_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		investAmountInput = (TextView) findViewById(R.id.txtInvestAmount);
		useTicketButton = (Button) findViewById(R.id.btnUseTicket);
		useTicketButton.setOnClickListener(clickListener);
		ticketNumView = (TextView) findViewById(R.id.txtTicketNum);
		balanceView = (TextView) findViewById(R.id.txtBalance);
		needView = (TextView) findViewById(R.id.txtNeed);
		confirmBuyButton = (Button) findViewById(R.id.btnConfirmBuy);
		confirmBuyButton.setOnClickListener(clickListener);
		agreementView = findViewById(R.id.viewAgreement);
		agreementView.setOnClickListener(clickListener);
	}

	@Override
	public void onInitialized() {
		super.onInitialized();

		titleView.setText(activityContext.getResources().getString(R.string.str_project_inve_amount_title));
		
		double startingAmt = new DecimalSum(startingAmount).getValue().doubleValue();
		// The starting amount goes through DecimalSum to a double to fill the hint's format
		// string.
		investAmountInput.setHint(String.format(getString(R.string.btn_inves_amount_start), startingAmt));
		// The watcher is added before the prefilled amount is set, so that setText also reaches
		// it.
		investAmountInput.addTextChangedListener(textWatcher);
		investAmountInput.setText(ViewUtils.formatMoney(investAmount));
		ticketNumView.setText(ViewUtils.formatMoney(getUsableAmount()));
		AccountService.getAccountInfo(AppUtils.getToken(), balanceCallback);
	}
	
	/**
	 * needRecharge reflects the last refreshAmounts; when set, the recharge screen opens with the
	 * current balance instead of investing.
	 */
	final void submit() {
		if (needRecharge) {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			UserRechargeActivity.start(activityContext, userInfo.getBalance());
		}
		else {
			String errorInfo = "";
			if (investAmountInput.getText().toString().equals("")) {
				errorInfo = getString(R.string.info_need_amount);
			}
			
			if (errorInfo.equals("")) {
				// Commas are stripped from the amount; the ticket value sent is the capped one,
				// not the raw ticket sum.
				InvestService.invest(AppUtils.getToken(), projectId, transferProjectId, investAmountInput.getText().toString().replace(",", ""), 
					ticketIds, getUsableAmount(), platformAmount, investType, 
					investCallback);
			}
			else {
				ViewUtils.showToast(errorInfo);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the smaller of ticketAmount and usableAmount: tickets 30 with 20 usable give 20,
	 * tickets 10 with 20 usable give 10.
	 */
	private String getUsableAmount() {
		String result = ticketAmount;
		if (DecimalSum.isGreaterThan(new DecimalSum(ticketAmount), new DecimalSum(usableAmount))) {
			result = usableAmount;
		}
		return result;
	}
	
	final void refreshAmounts() {
		// Nothing is updated while no user info is loaded.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if(userInfo!=null){
			ticketNumView.setText(ViewUtils.formatMoney(getUsableAmount()));
			balanceView.setText(ViewUtils.formatMoney(userInfo.getBalance()));
			// The typed amount may contain commas, which are removed before parsing; an empty
			// field counts as 0.
			String amountNeedInStr = investAmountInput.getText().toString().replace(",", "");
			if (amountNeedInStr == null || amountNeedInStr.equals("")) {
				amountNeedInStr = "0";
			}
			DecimalSum amountNeedInput = new DecimalSum(amountNeedInStr);
			amountNeedInput.subtract(new DecimalSum(getUsableAmount()));
			
			// Needed = input - usable tickets - balance, floored at zero. Example: "1,000" with 20
			// in tickets and a balance of 500 leaves 480, so needRecharge becomes true and the
			// button reads as a recharge.
			amountNeedInput.subtract(new DecimalSum(userInfo.getBalance()));
			
			if (DecimalSum.isGreaterThan(new DecimalSum("0"), amountNeedInput)) {
				amountNeedInput = new DecimalSum("0");
			}
			
			needView.setText(ViewUtils.formatMoney(amountNeedInput.toScaledString(5)));
			needRecharge = DecimalSum.isGreaterThan(amountNeedInput, new DecimalSum("0"));
			confirmBuyButton.setText(needRecharge ? R.string.btn_charge_now : R.string.btn_confirm_buy);
		}
	}

	/**
	 * Puts every argument into an extra; null or empty strings are later replaced by the defaults
	 * in initActivity.
	 */
	public static void launch(Context context, int projectId,
			int transferProjectId, String type, String platformAmount,
			String startingAmount, String amount, String investAmount, String isNewUser) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PROJECT_ID, projectId);
		intent.putExtra(EXTRA_TRANSFER_PROJECT_ID, transferProjectId);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_PLATFORM_AMOUNT, platformAmount);
		intent.putExtra(EXTRA_STARTING_AMOUNT, startingAmount);
		intent.putExtra(EXTRA_AMOUNT, amount);
		intent.putExtra(EXTRA_INVEST_AMOUNT, investAmount);
		intent.putExtra(EXTRA_IS_NEW_USER, isNewUser);
		intent.setClass(context, ProjectInveAmountActivity.class);
		context.startActivity(intent);
	}
	
	public static void sendRefresh() {
		// Posts MSG_CLOSE to the current handler, which makes this screen exit; does nothing
		// before a handler has been created.
		if (amountHandler != null) {
			amountHandler.sendMessage(Message.obtain(amountHandler, MSG_CLOSE));
		}
	}
}
