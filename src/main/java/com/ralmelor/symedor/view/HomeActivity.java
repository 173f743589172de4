/*
 * Hosts the app's four main tabs as fragments in one container and switches between them with
 * animated fragment transactions. initActivity stores the screen size in AppState and builds the
 * fragment list indexed by the TAB_* constants. onInitialized then shows the first tab. showTab
 * hides the old fragment, adds or resumes the new one, and updates which tab button is selected.
 * Button clicks and messages posted to the static handler both end up in showTab.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmelor.framework.core.AppState;
import com.ralmelor.framework.utils.AppUtils;
import com.ralmelor.framework.view.FragmentClass;
import com.ralmelor.symedor.R;

import java.util.ArrayList;

/**
 * 应用程序首界面
 */
public class HomeActivity extends ActivityRoot {
	
	/**
	 * 消息Id：切换到我的，通知我的页刷新并提示
	 */
	public static final int MSG_SWITCH_RECO = 10120001;
	/**
	 * 消息Id：切换到首页并提示
	 */
	public static final int MSG_SWITCH_INVE = 10120002;
	/**
	 * 消息Id：切换到投资
	 */
	public static final int MSG_SWITCH_MY = 10120003;
	/**
	 * 消息Id：切换到我的
	 */
	public static final int MSG_SWITCH_MORE = 10120004;
	/**
	 * 消息Id：刷新首页
	 */
	public static final int MSG_HOME_REFRESH = 10120005;

	
	/**
	 * These values are also positions in tabFragments, and showTab compares them numerically to
	 * choose the slide direction, so their order matters.
	 */
	public static final int TAB_RECO = 0;	// 首页
	public static final int TAB_INVE = 1;	// 投资
	public static final int TAB_MY = 2;		// 我的
	public static final int TAB_MORE = 3;	// 更多
	
	/**
	 * Reassigned on every resume; other classes post tab-switch messages here.
	 */
	public static UiHandler handler = null;
	
	
	private FragmentManager fragmentManager = null;		// Fragment管理器
	private ArrayList<FragmentClass> tabFragments = null;	// 界面分隔对象集合
	
	/**
	 * -1 means no tab is shown yet, so the first showTab has no old tab to hide. It slides in from
	 * the right because every valid index is greater than -1.
	 */
	private int currentTab = -1;					// 当前页签

	private Button recommendButton = null;	// 首页按钮
	private Button investButton = null;		// 投资按钮
	private Button myButton = null;			// 我的按钮
	private Button moreButton = null;		// 更多按钮
	
	
	private View.OnClickListener tabClickListener = new TabClickListener(this);

	
	
	/**
	 * 处理消息回调
	 */
	@Override public void handleMessage2(Message msg){
		ViewGroup activityBase = (ViewGroup)findViewById(R.id.activityBase);
		// Only messages the base class does not handle reach the switch.
		if (!super.handleAppMessage(msg, activityContext, activityBase)) {
			switch (msg.what) {				
				/** 切换到我的并提示 */
				case MSG_SWITCH_RECO: {
					// Switches to index 2 (TAB_MY), sends id 10130002 to HomeMyFragment if its
					// handler exists, then toasts msg.obj. This case and MSG_SWITCH_INVE need a
					// non-null msg.obj, or toString throws.
					showTab(2, true);
					if(HomeMyFragment.handler != null){
						HomeMyFragment.handler.sendEmptyMessage(10130002);
					}
					AppUtils.showToast(msg.obj.toString(),activityContext,true);
					
					break;
				}
				/** 切换到首页 */
				case MSG_SWITCH_INVE: {
					showTab(0, true);
					AppUtils.showToast(msg.obj.toString(),activityContext,true);
					break;
				}
				/** 切换到投资 */
				case MSG_SWITCH_MY: {
					// This id shows index 1 (TAB_INVE), and MSG_SWITCH_MORE shows index 2
					// (TAB_MY).
					showTab(1, true);
					break;
				}
				/** 切换到我的 */
				case MSG_SWITCH_MORE: {
					showTab(2, true);
					break;
				}
				/** 刷新首页*/
				case MSG_HOME_REFRESH: {
					// Requesting the tab already shown does nothing, because showTab skips index
					// == currentTab.
					showTab(0, true);
					break;
				}			
			}
		}
	}
	

	/**
	 * 生命周期回调：首次创建调用该方法
	 */
    @Override protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
    }
    
    /**
     * 生命周期回调：每次显示都会调用该方法，用于获取焦点
     */
    @Override
    protected void onResume() {
		super.onResume();
		handler = new UiHandler();
    }
    
    /**
     * 生命周期回调：非交互方式停止（界面不可见）时调用
     */
    @Override
    protected void onPause() {
		super.onPause();
    }
    
    /**
     * 生命周期回调：销毁时调用
     */
    @Override protected void onDestroy() {
		super.onDestroy();
    }

    
    /**
     * 完成操作
     */
    @Override public void finish(){
		super.finish();
    }
    
    /**
     * 应用程序切换到前台
     */
    @Override public void onAppForeground() {
		super.onAppForeground();
		
		// Each time the app returns to the foreground, control passes to
		// UserUnLockGestureActivity.launchIfLoggedIn, the same call made on first initialization.
		UserUnLockGestureActivity.launchIfLoggedIn(activityContext);
    }
    
	/**
	 * 初始化Activity
	 */
	@Override public void initActivity() {
		// 获取屏幕尺寸
		DisplayMetrics metrics = new DisplayMetrics();
		// Screen size is saved before base setup so later screens can read it from AppState,
		// such as EventNewUserTaskActivity when it sizes its banner.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppState.getInstance().setScreenWidth(metrics.widthPixels);
		AppState.getInstance().setScreenHeight(metrics.heightPixels);
		
		super.initActivity();
		
		// 创建Handler
		handler = new UiHandler();
		
		// 设置忙碌状态
		setBusy(true);
		
		// 获取Fragment管理器
        fragmentManager = getSupportFragmentManager();
		
        // 创建界面分隔集合
        tabFragments = new ArrayList<FragmentClass>();
        
        // 创建并添加首页
        FragmentClass recoFragment = new HomeRecoFragment();
        // add(index, element) needs index <= current size, so the four adds must run in
        // TAB_RECO..TAB_MORE order. Adding index 1 to the empty list would throw
        // IndexOutOfBoundsException.
        tabFragments.add(TAB_RECO, recoFragment);
        
        // 创建并添加投资
        recoFragment = new HomeInveFragment();
        tabFragments.add(TAB_INVE, recoFragment);

        // 创建并添加我的
        recoFragment = new HomeMyFragment();
        tabFragments.add(TAB_MY, recoFragment);

        // 创建并添加更多
        recoFragment = new HomeMoreFragment();
        tabFragments.add(TAB_MORE, recoFragment);
	}
	
	/**
	 * 设置界面布局
	 */
	@Override public void setupViews() {
		// 设置界面布局
		setContentView(R.layout.layout_home_activity);
	}	
	
	/**
	 * 设置监听器
	 */
	@Override public void setupListeners() {
		super.setupListeners();
		
		// 页签按钮
        recommendButton = (Button)findViewById(R.id.btnRecommend);
        recommendButton.setOnClickListener(tabClickListener);
        investButton = (Button)findViewById(R.id.btnInvestment);
        investButton.setOnClickListener(tabClickListener);
        myButton = (Button)findViewById(R.id.btnMy);
        myButton.setOnClickListener(tabClickListener);
        moreButton = (Button)findViewById(R.id.btnMore);
        moreButton.setOnClickListener(tabClickListener);

	}
	
    /**
     * 重载基类同名的方法
     * 子类应该在该方法中填充控件的数据
     */
    @Override public void onInitialized() {
		super.onInitialized();
		
		// 通知启动
		LaunchActivity.notifyLaunch();
		
		// Runs before the first tab is shown.
		UserUnLockGestureActivity.launchIfLoggedIn(activityContext);
        
        // 设置当前页签
        showTab(TAB_RECO, true);
    }
    
    
    /**
     * 显示页签，第一个参数为页签Id，第二个参数为是否显示动画
     */
    final void showTab(int index, boolean animated) {
    	// Any exception inside is caught and dropped, such as tabFragments.get with an index
    	// outside 0..3. That leaves the screen and currentTab unchanged.
    	try{
    		if (index != currentTab) {
	    		
	    		// 对比旧页签
	    		FragmentClass oldTab = null;
	            if (currentTab < 0) {
	            	oldTab = null;
	            } else {
	                oldTab = tabFragments.get(currentTab);
	            }
	            
	            // 当前页签
	            FragmentClass nowTab = tabFragments.get(index);
	            
	            // 创建事务
	            FragmentTransaction ft = fragmentManager.beginTransaction();
	            
	            // 设置动画
	            if (animated) {
	                // A higher index slides in from the right and a lower one from the left: 0 to
	                // 2 enters from the right, 3 to 1 from the left. Custom animations apply only
	                // to operations added after this call, which is why it comes before add, hide
	                // and show.
	                if (index > currentTab) {
	                    ft.setCustomAnimations(R.anim.gg_fw_activity_enter_from_right, R.anim.gg_fw_activity_exit_to_left);
	                } else {
	                    ft.setCustomAnimations(R.anim.gg_fw_activity_enter_from_left, R.anim.gg_fw_activity_exit_to_right);
	                }
	            }
	            
	            // 执行旧页签
	            if (oldTab != null) {
	                // Hide and show in a transaction do not run a fragment's onPause or onResume,
	                // so they are called directly to let a tab react to leaving or returning. A
	                // fragment added for the first time gets onResume from the normal lifecycle
	                // instead.
	                oldTab.onPause();
	            }
	            
	            // 添加或执行新页签
	            if (nowTab.isAdded()) {
	                nowTab.onResume();
	            } else {
	                ft.add(R.id.fragment_content, nowTab);
	            }
	            
	            // 隐藏旧页签
	            if (oldTab != null) {
	                ft.hide(oldTab);
	            }
	            
	            // 显示新页签
	            ft.show(nowTab);
	            
	            // 提交事务
	            ft.commit();
	            
	            // 设置当前页签
	            currentTab = index;
	            // Set only after commit, so the tracked tab changes only once a transaction has
	            // been built and committed.
	            updateTabSelection(index);
	    		
			}
    	}catch(Exception e){}
    }
    
    /**
     * 切换要显示的页签
     */
    private void updateTabSelection(int index) {
    	// 设置选中状态
    	recommendButton.setSelected(index == TAB_RECO);
    	// Exactly one button is selected for an index in 0..3.
    	investButton.setSelected(index == TAB_INVE);
    	myButton.setSelected(index == TAB_MY);
    	moreButton.setSelected(index == TAB_MORE);
    }
    

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Handler子类
	**/
	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {
    	/**
    	 * Runs handleMessage2 on the thread whose Looper this handler was created on.
    	 */
    	@Override public void handleMessage(Message msg) {
    		handleMessage2(msg);
    		super.handleMessage(msg);
    	}
    }

}
