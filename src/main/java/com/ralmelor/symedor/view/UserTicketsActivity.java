/*
 * Lets the user choose a ticket from a list fetched with AccountService.requestTickets, and shows
 * the total of the selected tickets' amounts next to a maximum taken from the intent.
 * onInitialized and the pull-down gesture both request the list with callback5, which parses it
 * into tickets and always posts MSG_UPDATE_LIST. The handler then recomputes the amounts, ends the
 * pull-down refresh and gives the list to TicketListAdapter, or shows the no-data view when the
 * list is empty. Item clicks clear the previous selection and toggle the clicked ticket. Confirm
 * stores the chosen ticket in UserManager, sets it as the result and exits; with no choice it just
 * exits.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.framework.json.JsonResult;
import com.ralmelor.framework.net.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.util.DecimalSum;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.adapter.TicketListAdapter;
import com.ralmelor.symedor.data.TicketInfo;
import com.ralmelor.symedor.data.api.AccountService;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.user.UserManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class UserTicketsActivity extends ActivityChild {

	/**
	 * MSG_UPDATE_DATA only recomputes the amounts, MSG_REFRESH closes the screen, and
	 * MSG_UPDATE_LIST shows a newly fetched ticket list.
	 */
	public static final int MSG_UPDATE_DATA = 10180001;
	public static final int MSG_REFRESH = 10180002;
	public static final int MSG_UPDATE_LIST = 10180003;
	

	/**
	 * EXTRA_AMOUNT is the amount handed to the adapter with the list, and EXTRA_AMOUNT_TICKET_MAX
	 * is shown as the maximum ticket amount.
	 */
	public static final String EXTRA_AMOUNT = "amount";
	public static final String EXTRA_AMOUNT_TICKET_MAX = "amountTicketMax";
	
	/**
	 * Static so that sendRefresh and callback5 can post to the live screen; it is replaced in
	 * initActivity and onResume.
	 */
	public static MessageHandler handler = null;

	private String amount;
	String amountTicketMax;
	/**
	 * Sum of the selected tickets' amounts as a two-decimal string; updateAmounts rewrites it.
	 */
	String usedAmount;
	
	private TextView titleText = null;
	private Button backButton = null;
	private Button confirmButton = null;
	private TextView confirmText = null;

	private View noDataView = null;
	private TextView maxAmountText = null;
	private TextView usedAmountText = null;
	private PullToRefreshView refreshView = null;
	private ListView listView = null;
	TicketListAdapter ticketAdapter = null;	
	/**
	 * Stays null until the first successful answer, and each successful refresh replaces the whole
	 * list.
	 */
	ArrayList<TicketInfo> tickets = null;

	private FragmentManager fragmentManager = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == backButton) {
				exitActivity();
			} else if (v == confirmButton) {
				
				// The adapter's selected ticket decides the path: with none the screen just
				// closes.
				TicketInfo ticketInfo = ticketAdapter.getSelectTicket();
				if(ticketInfo == null){
					exitActivity();
				}else{
					ViewUtils.showTip("new selected ticket id:" + ticketInfo.getId());
					UserManager.getInstance().setSelectTicket(ticketInfo);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The ticket is stored in UserManager and also returned with RESULT_OK as a
					// Serializable extra under InvestmentConfirmActivity.EXTRA_TICKET_INFO.
					bundle.putSerializable(InvestmentConfirmActivity.EXTRA_TICKET_INFO, ticketInfo);		
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					
					//返回投标界面，并将当前选中的卡券传递给投标确认界面
					exitActivity();
				}
			}
		}
	};

	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {

		// Pull-down re-requests the whole list; the refresh ends when callback5's MSG_UPDATE_LIST
		// is handled.
		public void onHeaderRefresh(PullToRefreshView view) {
			// 下拉刷新
			AccountService.requestTickets(AppUtils.getContext(), callback5);
		}
	};

	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {

		// Load-more is disabled in setupListeners, so this only ends the footer refresh.
		public void onFooterRefresh(PullToRefreshView view) {
			
			refreshView.onFooterRefreshComplete();
		}
	};
	
	private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Clicks before the adapter exists or before any list has arrived are ignored.
			if(ticketAdapter == null || tickets == null){
				return;
			}
			
			TicketInfo ticketInfo = ticketAdapter.getSelectTicket();
			// The previous selection is found in the current list by indexOf, giving -1 when
			// nothing is selected or when that ticket is not in this list.
			int selectPosition = -1;
			if(ticketInfo != null){
				selectPosition = tickets.indexOf(ticketInfo);
			}
			
			// The previous ticket is cleared only when it is a different row; clicking the
			// selected row leaves it for the toggle below, which turns it off. With row 2
			// selected, clicking row 5 clears 2 and selects 5, while clicking row 2 deselects it.
			if(selectPosition >= 0 && selectPosition != position && selectPosition < tickets.size()){
				TicketInfo ti = tickets.get(selectPosition);
				ti.setSelected(false);
			}
			
			ticketInfo = tickets.get(position);
			if(ticketInfo != null){
				ticketInfo.setSelected(!ticketInfo.isSelected());
				// The adapter gets the list and the clicked ticket, and its selected ticket is
				// updated only when the click selected it.
				ticketAdapter.setSelected(tickets, ticketInfo);
				if(ticketInfo.isSelected()){
					ticketAdapter.setSelectTicket(ticketInfo);
				}
				
				// Totals are recomputed after each click so the used amount follows the selection.
				updateAmounts();
			}
			
		}
		
	};	

	ResultCallback callback5 = new ResultCallback() {

		@Override
		public void onResult(String result) {
			
			if(result != null && !result.equals("")){
				
				JsonResult jr = new JsonResult(result);
				if(jr.getCode() == 0){
					
					// A TypeToken is needed so the JSON array is read as a list of TicketInfo.
					tickets = AppUtils.fromJsonType(jr.getData(), new TypeToken<ArrayList<TicketInfo>>() {
					});
				}else{
					
					ViewUtils.showToast(jr.getMessage());
				}
			}
			// Sent for every answer, so a failed or empty one still ends the pull-down refresh.
			handler.sendEmptyMessage(MSG_UPDATE_LIST);
		}

	};

	@Override
	public void handleMessage2(Message msg) {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activityBase);

		if (!super.handleAppMessage(msg,activityContext, viewGroup)) {

			switch (msg.what) {

			case MSG_UPDATE_DATA: {
				updateAmounts();
				break;
			}
			case MSG_REFRESH:
				exitActivity();
				break;				
			// Amounts are recomputed and the pull-down refresh ends before the adapter gets the new
			// list. If tickets is null the views are left as they were, and an empty list shows the
			// no-data view.
			case MSG_UPDATE_LIST:
				updateAmounts();
				refreshView.onHeaderRefreshComplete();
				if(tickets != null){
					if(tickets.size() > 0){
						ticketAdapter.setData(tickets, amount);
						listView.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_dialog_enter_anim));
						listView.setVisibility(View.VISIBLE);
						noDataView.setVisibility(View.INVISIBLE);
					}else{
						//无数据
						listView.setVisibility(View.INVISIBLE);
						noDataView.setVisibility(View.VISIBLE);
					}
				}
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

		handler = new MessageHandler();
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
		
		// A missing or empty extra becomes "0" for both amounts, so formatAmount and the adapter
		// always get a numeric string.
		Intent intent = getIntent();
		amount = intent.getStringExtra(EXTRA_AMOUNT);
		if(amount == null || amount.equals("")){
			amount = "0";
		}
		
		amountTicketMax = intent.getStringExtra(EXTRA_AMOUNT_TICKET_MAX);
		if(amountTicketMax == null || amountTicketMax.equals("")){
			amountTicketMax = "0";
		}
		
		// Nothing is selected before the list arrives, so the used amount starts at zero.
		usedAmount = "0";
		
		handler = new MessageHandler();

		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public void setupViews() {

		setContentView(R.layout.layout_user_tickets_activity);
	}

	@Override
	public void setupListeners() {

		super.setupListeners();

		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(clickListener);
		confirmText = (TextView) findViewById(R.id.txtBtnName);
		
		noDataView = findViewById(R.id.viewNoData);
		maxAmountText = (TextView) findViewById(R.id.tvAmountMax);
		usedAmountText = (TextView) findViewById(R.id.tvAmountUsed);		
		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		refreshView.setEnablePullToRefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(false);
		// 设置下拉刷新
		refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		// 设置上拉加载更多
		refreshView.setOnFooterRefreshListener(footerRefreshListener);
		
		ticketAdapter = new TicketListAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(ticketAdapter);
		
		listView.setOnItemClickListener(itemClickListener);		
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		
		// Update Title view label and button label.
		titleText.setText(activityContext.getResources().getString(
				R.string.info_user_tickets_title));

		// The confirm button's label comes from a string resource shared with another screen.
		confirmText.setText(activityContext.getResources().getString(R.string.str_user_my_change_password_ok));
		
		// The maximum and a zero used amount are shown before the first answer, while tickets is
		// still null.
		updateAmounts();
		
		AccountService.requestTickets(AppUtils.getContext(), callback5);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adds the amount strings of all selected tickets with DecimalSum and writes the total to two
	 * decimal places, so selected amounts "10" and "5.5" give 15.5 written with two decimals. With
	 * tickets null the total is zero.
	 */
	final void updateAmounts(){

		DecimalSum	amountUsed = new DecimalSum("0");
		if(tickets != null){
			for(TicketInfo ticketInfo : tickets){
				if(ticketInfo.isSelected()){
					amountUsed.add(new DecimalSum(ticketInfo.getAmount()));
				}
			}
		}
		
		usedAmount = amountUsed.toScaledString(2);		
		
		maxAmountText.setText(ViewUtils.formatAmount(amountTicketMax));
		usedAmountText.setText(ViewUtils.formatAmount(usedAmount));
	}
	
	/**
	 * Forwards each message to handleMessage2 on the thread that created the handler.
	 */
	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	/**
	 * Passes both amounts as extras; initActivity turns a missing or empty value into "0".
	 */
	public static void start(Context context, String amount, String amountTicketMax) {
		Intent intent = new Intent();
		
		intent.putExtra(EXTRA_AMOUNT, amount);
		intent.putExtra(EXTRA_AMOUNT_TICKET_MAX, amountTicketMax);
		
		intent.setClass(context, UserTicketsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Posts MSG_REFRESH, which closes this screen; it does nothing while no handler exists.
	 */
	public static void sendRefresh() {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH));
		}
	}	

}
