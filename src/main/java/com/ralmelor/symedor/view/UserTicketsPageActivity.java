/*
 * Shows the user's tickets as tabbed pages, with a FixedIndicatorView tab strip tied to a
 * ViewPager by IndicatorPagerBinder and the pages supplied by InvestmentPagerAdapter. initActivity
 * resets the current tab in UserManager to 0, and setupListeners selects whichever tab UserManager
 * holds after binding the pager. Each resume reports a "myTickets" event through the Baidu
 * StatService and replaces the static MessageHandler. The handler forwards to handleMessage2,
 * where MSG_UPDATE_DATA runs refreshContent and MSG_REFRESH closes the screen.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.adapter.InvestmentPagerAdapter;
import com.ralmelor.symedor.controls.indicator.FixedIndicatorView;
import com.ralmelor.symedor.controls.indicator.IndicatorPagerBinder;
import com.ralmelor.symedor.controls.indicator.scrollbar.ColorScrollBar;
import com.ralmelor.symedor.controls.indicator.transition.TransitionStyleBuilder;
import com.ralmelor.symedor.util.user.UserManager;

public class UserTicketsPageActivity extends ActivityChild {

	public static final int MSG_UPDATE_DATA = 10000001;
	public static final int MSG_REFRESH = 10000002;
	
	/**
	 * With ViewPager this keeps two pages on each side of the current one alive offscreen, so
	 * nearby tabs are not rebuilt when the user switches tabs.
	 */
	private static final int PAGE_LIMIT = 2;

	/**
	 * Static so that sendRefresh can reach the live screen; it is replaced in initActivity and
	 * onResume.
	 */
	public static MessageHandler handler = null;

	private TextView titleText = null;
	private Button backButton = null;
	
	private IndicatorPagerBinder indicatorBinder = null;
	private FixedIndicatorView indicatorView = null;
	private ViewPager viewPager = null;
	private InvestmentPagerAdapter pagerAdapter = null;	

	private FragmentManager fragmentManager = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == backButton) {
				exitActivity();
			}
		}
	};

	@Override
	public void handleMessage2(Message msg) {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activityBase);

		// The base class gets each message first, and only messages it does not handle reach the
		// switch.
		if (!super.handleAppMessage(msg,activityContext, viewGroup)) {

			switch (msg.what) {

			case MSG_UPDATE_DATA: {
				
				refreshContent();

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

		com.baidu.mobstat.StatService.onEvent(activityContext, "myTickets", AppUtils.getStatLabel(activityContext));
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
		
		// The tab stored in UserManager is reset so the screen opens on the first tab;
		// setupListeners reads it back when selecting the page.
		UserManager.getInstance().setCurrentTab(0);
		
	}

	@Override
	public void setupViews() {

		setContentView(R.layout.layout_user_tickets_pager_activity);
	}

	@Override
	public void setupListeners() {

		super.setupListeners();

		titleText = (TextView) findViewById(R.id.txtTitle);
		
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		indicatorView = (FixedIndicatorView) findViewById(R.id.investmentIndicator);
		// The tab strip's scroll bar uses the yellow color and the tab indicator height from
		// resources.
		indicatorView.setScrollBar(new ColorScrollBar(activityContext,
				getResources().getColor(R.color.color_yellow),                              
				getResources().getDimensionPixelSize(R.dimen.layout_investment_tab_indicator_height)));         

		//设置切换动画
		indicatorView.setOnTransitionListener(new TransitionStyleBuilder().build(activityContext,
				R.color.color_yellow, R.color.color_black, R.dimen.font_size_big, R.dimen.font_size_middle));

		viewPager = (ViewPager) findViewById(R.id.investmentViewPager);
		
		viewPager.setOffscreenPageLimit(PAGE_LIMIT);
		// The binder ties the indicator to the pager, and the adapter is set through the binder so
		// both show the same pages.
		indicatorBinder = new IndicatorPagerBinder(indicatorView, viewPager);
		pagerAdapter = new InvestmentPagerAdapter(this);
		indicatorBinder.setAdapter(pagerAdapter);
		// Selects the tab held in UserManager, which initActivity set to 0.
		indicatorBinder.setCurrentItem(UserManager.getInstance().getCurrentTab(), true);
		
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		
		// Update title label.
		titleText.setText(activityContext.getResources().getString(
				R.string.btn_my_ticket));
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshContent(){
		
		
		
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
	 * Starts the screen with no extras; the first tab comes from the reset in initActivity.
	 */
	public static void start(Context context) {
		
		Intent intent = new Intent();
		
		intent.setClass(context, UserTicketsPageActivity.class);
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
