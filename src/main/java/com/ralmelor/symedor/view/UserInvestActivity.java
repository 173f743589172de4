/*
 * Hosts the my-invest tabs: a FixedIndicatorView tab strip bound through IndicatorPagerBinder to a
 * ViewPager of InvestPagerAdapter pages. The starting tab comes from the selectIndex intent extra,
 * defaulting to 1, and passes through the invest tab index in UserManager. initActivity writes
 * that index and setupListeners reads it, so initActivity must run first. The static handler takes
 * MSG_RELOAD from postReload, which makes the screen exit.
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

import com.baidu.mobstat.StatService;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.adapter.InvestPagerAdapter;
import com.ralmelor.symedor.controls.indicator.FixedIndicatorView;
import com.ralmelor.symedor.controls.indicator.IndicatorPagerBinder;
import com.ralmelor.symedor.controls.indicator.slidebar.ColorScrollBar;
import com.ralmelor.symedor.controls.indicator.transition.TransitionStyleBuilder;
import com.ralmelor.symedor.util.manager.UserManager;

public class UserInvestActivity extends ActivityChild {
	
	/**
	 * Forwards each message to the enclosing activity's handleMessage2.
	 */
	@SuppressLint("HandlerLeak")
	public class InvestHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
		
	}

	public static final int MSG_UPDATE_CONTENT = 10000001;

	public static final int MSG_RELOAD = 10000002;
  
	/**
	 * ViewPager keeps this many pages alive on each side of the current one, so moving among
	 * nearby tabs does not rebuild them.
	 */
	private final static int OFFSCREEN_PAGE_LIMIT = 3;
  
	/**
	 * Extra key written by launch and read in initActivity.
	 */
	private static final String KEY_SELECT_INDEX = "selectIndex";
	  
	/**
	 * Static so postReload can reach the live instance; recreated in initActivity and on every
	 * resume.
	 */
	public static InvestHandler handler = null;
	
	private TextView titleView = null;
	private Button backButton = null;
	
	private IndicatorPagerBinder indicatorHelper = null;
	private FixedIndicatorView indicatorView = null;
	private ViewPager viewPager = null;
	
	private InvestPagerAdapter pagerAdapter = null;
  
	private FragmentManager fragmentManager = null;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnBack) {
				//后退
				finish();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//添加自定义事件
		StatService.onEvent(activityContext, "myInvestment", AppUtils.getEventLabel(activityContext));
		handler = new InvestHandler();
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
		
		//全局变量赋值
		handler = new InvestHandler();
		fragmentManager = getSupportFragmentManager();
		
		//初始化首次选项
		UserManager.getInstance().setInvestTabIndex(getIntent().getIntExtra(KEY_SELECT_INDEX, 1));
	}
	
	@Override
	public void setupViews() {
		//页面布局
		setContentView(R.layout.layout_user_invest_activity);
	}
	
	@Override
	public void setupListeners() {
		super.setupListeners();
		
		//标题栏
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		indicatorView = (FixedIndicatorView) findViewById(R.id.investmentIndicator);
		// The scroll bar is drawn in yellow, with its height taken from
		// layout_investment_tab_indicator_height.
		indicatorView.setScrollBar(new ColorScrollBar(activityContext, 
				getResources().getColor(R.color.color_yellow), 
				getResources().getDimensionPixelSize(R.dimen.layout_investment_tab_indicator_height)));
		// Tab text moves between the yellow and black colours and the big and middle font sizes as
		// pages change.
		indicatorView.setOnTransitionListener(new TransitionStyleBuilder().setValueFromRes(activityContext, R.color.color_yellow, 
				R.color.color_black, R.dimen.font_size_big, R.dimen.font_size_middle));
		
		viewPager = (ViewPager) findViewById(R.id.investmentViewPager);
		viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
		
		indicatorHelper = new IndicatorPagerBinder(indicatorView, viewPager);
		
		pagerAdapter = new InvestPagerAdapter(this);
		// The adapter is set before the stored tab is selected, so its pages exist when that tab
		// is chosen.
		indicatorHelper.setAdapter(pagerAdapter);
		indicatorHelper.setCurrentItem(UserManager.getInstance().getInvestTabIndex(), true);
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		
		String pageTitle = activityContext.getResources().getString(R.string.btn_my_invest);
		titleView.setText(pageTitle);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void handleMessage2(Message msg) {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activityBase);

		// When the base class consumes the message, the switch below is skipped.
		if (super.handleAppMessage(msg, activityContext, viewGroup) //处理程序提醒消息
				) {
			return;
		}

		switch (msg.what) {
		case MSG_UPDATE_CONTENT: {
			//更新内容
			updateContent();
			break;
		}
		case MSG_RELOAD: {
			//重新加载页面
			exitActivity();
			break;
		}

		default:
			break;
		}		
	}
	
	private void updateContent() {
		
	}
	
	/**
	 * 启动我的出借界面
	 */
	public static void launch(Context packageContext, int selectIndex) {
		Intent intent = new Intent();
		intent.putExtra(KEY_SELECT_INDEX, selectIndex);
		intent.setClass(packageContext, UserInvestActivity.class);
		packageContext.startActivity(intent);
	}
	
	/**
	 * 发送重新加载请求
	 */
	public static void postReload() {		
		// A request made while the handler is null is dropped.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_RELOAD));
		}
	}
	
}
