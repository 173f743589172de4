/*
 * Shows a month-by-month repayment calendar in a Pager whose children are CalendarView pages, with
 * one day list and one RepaymentSummary kept per page at the same index. When a page is selected
 * and its day list is empty, the page's month goes to UserManager and, if the network is
 * available, AccountService is asked for that month with a RepaymentCallback bound to the page
 * index. The callback fills that page's day list and summary, then posts MSG_UPDATE_DATA to the
 * static handler. handleMessage2 then runs updateCalendar, which pushes every day list into its
 * calendar and the latest summary's amounts into the two text views. setupListeners builds the
 * views and the parallel lists, and onInitialized then selects page 3.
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

import com.ralmelor.framework.controls.pager.OnPageChangeListener;
import com.ralmelor.framework.controls.pager.Pager;
import com.ralmelor.framework.controls.pullrefresh.OnFooterRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.OnHeaderRefreshListener;
import com.ralmelor.framework.controls.pullrefresh.PullToRefreshView;
import com.ralmelor.framework.json.JsonResult;
import com.ralmelor.framework.net.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.CalendarView;
import com.ralmelor.symedor.controls.adapter.RepaymentListAdapter;
import com.ralmelor.symedor.data.RepaymentItem;
import com.ralmelor.symedor.data.RepaymentSummary;
import com.ralmelor.symedor.data.api.AccountService;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.user.UserManager;

import java.util.ArrayList;

public class UserRepaymentCalendarActivity extends ActivityChild {

	/**
	 * Message codes for this screen's handler: MSG_UPDATE_DATA redraws the calendars and totals,
	 * and MSG_REFRESH closes the activity.
	 */
	public static final int MSG_UPDATE_DATA = 10000001;
	public static final int MSG_REFRESH = 10000002;

	/**
	 * Static so that sendRefresh and the callbacks can reach the live screen; initActivity and
	 * onResume each replace it with a new handler for this instance.
	 */
	public static MessageHandler handler = null;

	TextView titleText = null;
	private Button backButton = null;
	private Button leftButton = null;
	private Button rightButton = null;

	private TextView dataText = null;
	private Pager monthPager = null;
	ArrayList<CalendarView> calendarViews = null;
	ViewGroup noDataView = null;	
	private PullToRefreshView pullRefreshView = null;	
	ListView listView = null;	
	RepaymentListAdapter listAdapter = null;
	private TextView sumAmountText = null;	
	private TextView repaymentAmountText = null;
	
	/**
	 * Starts at -1 so the first onPageSelected always counts as a change and loads its page.
	 */
	int currentIndex = -1;
	/**
	 * Holds the summary parsed most recently from any page, so the totals shown by updateCalendar
	 * come from the last answer that arrived, whichever page asked for it.
	 */
	RepaymentSummary repaymentSummary = null;
	private ArrayList<RepaymentSummary> repaymentSummaries = null;
	/**
	 * One list per pager page of "year-month-day" strings; an empty list marks a month not yet
	 * loaded, so onPageSelected requests it.
	 */
	private ArrayList<ArrayList<String>> dayRepaymentLists = null;

	private FragmentManager fragmentManager = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The left and right buttons step the pager one page back or forward, so from page 3
			// the left button selects page 2.
			if (v == backButton) {
				exitActivity();
			} else if (v == leftButton) {
				monthPager.setCurrentPage(monthPager.getCurrentPage() - 1);
			} else if (v == rightButton) {
				monthPager.setCurrentPage(monthPager.getCurrentPage() + 1);
			}
		}
	};
	
	private CalendarView.OnDateSelectListener calendarItemListener = new CalendarView.OnDateSelectListener(){

		@Override
		public void onDateSelect(ViewGroup parent, View view, int position, String day) {
			
			// The selected day is split on "-", and its first two parts become the left button's
			// year text and the right button's month text, each with its suffix string.
			String[] strs = day.split("-");
			
			// Only a call whose parent is monthPager, as onPageSelected passes, updates the
			// header; any other parent leaves it as it was.
			if(parent == monthPager){
				leftButton.setText(strs[0]+getString(R.string.str_main_1_year));
				rightButton.setText(strs[1] + getString(R.string.str_main_1_month));
				dataText.setText(day);

			}
		}
		
	};	

	/**
	 * Pull-down and load-more are turned off in setupListeners, so both listeners only end any
	 * refresh at once.
	 */
	private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {

		public void onHeaderRefresh(PullToRefreshView view) {
			
			pullRefreshView.onHeaderRefreshComplete();
		}
	};

	private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {

		public void onFooterRefresh(PullToRefreshView view) {
			
			pullRefreshView.onFooterRefreshComplete();
		}
	};
	
	private OnPageChangeListener pagerListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			if(currentIndex != position){
				// currentIndex follows every page change, so returning to a page always updates
				// the header.
				currentIndex = position;
				ArrayList<String> array = dayRepaymentLists.get(position);
				// A month is fetched only while its list is empty, so a loaded month is not
				// fetched again, but a month with no repayment items is fetched again on each
				// return.
				if(array == null || array.size() == 0){
					
					int month = calendarViews.get(position).getMonthInt();
					// The month goes to UserManager before the request, since
					// requestRepaymentCalendar is given only the month and this page's callback.
					UserManager.getInstance().setQueryMonth(month);
					// With no network nothing is requested and the page keeps its empty days,
					// though the header below is still updated.
					if(AppUtils.isNetworkAvailable(AppUtils.getContext())){						
						AccountService.requestRepaymentCalendar(month, new RepaymentCallback(position));
					}
				}
				
				// The header is refreshed on every page change from the calendar's selected day,
				// whether or not data for that month has arrived.
				calendarItemListener.onDateSelect(monthPager, monthPager.getChildAt(position), position, calendarViews.get(position).getDateBySelectDay());
			}
		}		
	};

	@Override
	public void handleMessage2(Message msg) {
		// The base class gets each message first through handleAppMessage, and only messages it
		// does not handle reach this switch.
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activityBase);

		if (!super.handleAppMessage(msg,activityContext, viewGroup)) {

			switch (msg.what) {

			case MSG_UPDATE_DATA: {
				
				updateCalendar();

				break;
			}
			case MSG_REFRESH:
				exitActivity();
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

		//gg_fw_ta_statistics
		com.baidu.mobstat.StatService.onEvent(activityContext, "repaymentCalendar", AppUtils.getStatLabel(activityContext));
	
		// A new handler on each resume keeps the static field pointing at this instance.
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

		handler = new MessageHandler();

		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public void setupViews() {

		setContentView(R.layout.layout_user_repayment_calendar_activity);
	}

	@Override
	public void setupListeners() {

		super.setupListeners();

		titleText = (TextView) findViewById(R.id.txtTitle);
		
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(clickListener);
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setOnClickListener(clickListener);

		dataText = (TextView) findViewById(R.id.txtData);

		noDataView = (ViewGroup) findViewById(R.id.viewNoData);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		pullRefreshView.setEnablePullToRefresh(false);
		pullRefreshView.setEnablePullLoadMoreDataStatus(false);
		// 设置下拉刷新
		pullRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
		// 设置上拉加载更多
		pullRefreshView.setOnFooterRefreshListener(footerRefreshListener);		
		
		listAdapter = new RepaymentListAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(listAdapter);
		
		sumAmountText = (TextView) findViewById(R.id.txtSumRepaymentAmout);		
		repaymentAmountText = (TextView) findViewById(R.id.txtRepaymentAmout);

		monthPager = (Pager) findViewById(R.id.monthPager);
		
		calendarViews = new ArrayList<CalendarView>();
		dayRepaymentLists = new ArrayList<ArrayList<String>>();
		repaymentSummaries = new ArrayList<RepaymentSummary>();
		// Every pager child must be a CalendarView; child i gets month offset i - 3, so page 3 has
		// offset 0, page 0 has -3, and page 6 has +3. The tag holds the page index.
		for (int i = 0; i < monthPager.getChildCount(); i++) {
			CalendarView calendarView = (CalendarView)monthPager.getChildAt(i);
			calendarView.setSelectMore(false);
			calendarView.setOnItemClickListener(calendarItemListener);
			calendarView.setMonth(i - 3);
			calendarView.setTag(i);
			calendarViews.add(i, calendarView);
			
			// A placeholder day list and summary are added at the same index as the calendar, so
			// index lookups in the callback and in updateCalendar always find an entry.
			dayRepaymentLists.add(i, new ArrayList<String>());
			repaymentSummaries.add(i, new RepaymentSummary());
		}
		
		CalendarView calendarView = calendarViews.get(0);
		// The first calendar is measured with no constraints, and the pager is sized to exactly
		// that width and height, so the pager wraps one calendar page.
		calendarView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		ViewGroup.LayoutParams lp = monthPager.getLayoutParams();
		lp.width = calendarView.getMeasuredWidth();
		lp.height = calendarView.getMeasuredHeight();
		monthPager.setLayoutParams(lp);
		monthPager.setOnPageChangeListener(pagerListener);	
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		
		// Update title label.
		titleText.setText(activityContext.getResources().getString(
				R.string.btn_my_plan));

		if(monthPager.getChildCount() >= 3){
			// Page 3 is the calendar given month offset 0 in setupListeners.
			monthPager.setCurrentPage(3);
		}
		
		// The screen starts with the no-data view shown and the repayment list hidden.
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Every page's day list is pushed, not only the page that changed, and the amounts are skipped
	 * until some answer has set repaymentSummary.
	 */
	private void updateCalendar(){
		
		if((dayRepaymentLists != null)){
			for(int i = 0; i < calendarViews.size(); i++){
				calendarViews.get(i).setDays(dayRepaymentLists.get(i));
			}
		}
		
		if(repaymentSummary != null){
			sumAmountText.setText(ViewUtils.formatAmount(repaymentSummary.getSumRepaymentAmount()));
			repaymentAmountText.setText(ViewUtils.formatAmount(repaymentSummary.getRepaymentAmount()));
		}
		
	}
	
	/**
	 * Forwards each message to handleMessage2 on the thread that created the handler, which is the
	 * thread running initActivity or onResume.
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
	 * Starts the screen with no extras; the months come from the page offsets set in
	 * setupListeners.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserRepaymentCalendarActivity.class);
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
	
	/**
	 * Remembers the page index that was current at request time, so a late answer is stored for
	 * the page that asked, not for the page now shown.
	 */
	class RepaymentCallback implements ResultCallback{
		
		private int index = -1;
		
		public RepaymentCallback(int idx){
			this.index = idx;
		}
		
		@Override
		public void onResult(String result) {

			// A null or empty answer is ignored with no message; a non-zero code shows the
			// server's message as a toast.
			if(result != null && !result.equals("")){
				JsonResult jr = new JsonResult(result);
				if(jr.getCode() == 0){
					repaymentSummary = AppUtils.fromJson(jr.getData(), RepaymentSummary.class);
					// Removing and then adding at the same index replaces the summary in place and
					// keeps the list's size equal to the number of pages.
					repaymentSummaries.remove(index);
					repaymentSummaries.add(index, repaymentSummary);
					String y = calendarViews.get(index).getYear();
					String m = calendarViews.get(index).getMonth();
					
					// The page's list is cleared and refilled with one entry per repayment item,
					// built from the calendar's year and month and the item's day as
					// year-month-day.
					ArrayList<String> array = dayRepaymentLists.get(index);
					array.clear();
					for(RepaymentItem repaymentItem : repaymentSummary.getRepaymentItems()){
						array.add(y + "-" + m + "-" + repaymentItem.getDay());
					}
					
					// The views are updated through the handler, not here, so updateCalendar runs
					// on the handler's thread.
					handler.sendEmptyMessage(MSG_UPDATE_DATA);					
				}else{
					ViewUtils.showToast(jr.getMessage());
				}
			}
			
		}
		
	}

}
