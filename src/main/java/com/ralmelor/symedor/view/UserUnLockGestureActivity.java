/*
 * Asks the user to draw their unlock gesture and compares it with the pattern string stored under
 * the "stringMD5" preference. The static launchers open this screen only for a logged-in user with
 * a stored gesture; launchUnlock also skips it when UserManager reports the session already
 * unlocked, and then calls its callback at once. patternListener checks every drawn pattern: a
 * match posts MSG_UNLOCK_OK to the static handler, the third miss in a row locks input behind a
 * ten-second CountDownTimer, and earlier misses show a shaking error hint. The hardware back key
 * is swallowed, and onResume closes the screen when LockChecker reports the lock off.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.util.SessionCallback;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.controls.ImageLoadListener;
import com.ralmelor.symedor.controls.lock.LockChecker;
import com.ralmelor.symedor.controls.lock.LockPatternUtils;
import com.ralmelor.symedor.controls.lock.LockPatternView;
import com.ralmelor.symedor.controls.lock.LockPatternView.DisplayMode;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.common.ImageLoaderConfig;
import com.ralmelor.symedor.util.common.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解锁手势界面
 * 
 */
public class UserUnLockGestureActivity extends ActivityRoot {

	/**
	 * Posted by patternListener after a matching pattern; handleMessage2 then calls checkAccounts.
	 */
	public static final int MSG_UNLOCK_OK = 10000001;
	/**
	 * Posted by sendReloadMessage; handleMessage2 closes the screen when it arrives.
	 */
	public static final int MSG_RESET = 10000002;

	public static final String PROJECT_ID_EXTRA = "projectId";

	/**
	 * launchUnlock stores the callback here, replacing any earlier one. When no lock screen is
	 * needed it calls it right away and clears it.
	 */
	static UnlockCallback unlockCallback = null;

	/**
	 * Static so sendReloadMessage can reach the current instance; re-created in initActivity and
	 * onResume.
	 */
	public static MessageHandler handler = null;

	/**
	 * 动画
	 */
	Animation shakeAnimation;

	/**
	 * 消息
	 */
	private Toast toast;

	/**
	 * 手势视图
	 */
	LockPatternView lockPatternView;

	/**
	 * 标签
	 */
	TextView gestureHintView;

	/**
	 * 标签
	 */
	private TextView titleView = null;
	/**
	 * 后退按钮
	 */
	private Button backButton = null;

	/**
	 * 用户头像
	 */
	private ImageView avatarView = null;

	/**
	 * 忘记密码
	 */
	private TextView forgetPasswordView = null;

	private FrameLayout backLayout = null;

	/**
	 * 项目编号
	 */
	private int projectId = -1;

	/**
	 * 失败次数
	 */
	int failCount = 0;

	/**
	 * 锁定定时器
	 */
	CountDownTimer lockTimer = null;

	/**
	 * 定时器
	 */
	Handler timerHandler = new Handler();

	/**
	 * 记录列表
	 */
	private ArrayList<RecordItem> accounts = null;

	/**
	 * Fragment管理器
	 */
	private FragmentManager fragmentManager = null;

	/**
	 * 重设提示
	 */
	Runnable resetHintTask = new Runnable() {
		@Override
		public void run() {
			// Restores the default hint text and colour, returns the view to Correct mode and
			// re-enables input. onPatternStart removes any pending post of this task.
			gestureHintView.setText(getResources().getString(R.string.str_user_gge_please_link_four_ditians));
			gestureHintView.setTextColor(getResources().getColor(R.color.color3));
			lockPatternView.setPattern(DisplayMode.Correct);
			lockPatternView.enableInput();
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    exitActivity();
                    break;
                case R.id.forgetPassword:

                	// Hands over to the mobile-number screen and finishes this one, so going back
                	// does not return to the gesture prompt.
                	UserInputMobileActivity.launch(activityContext);
                	finish();

                    break;
            }
        }
    };
    
    /**
     * 消息提示
     * 
     * @param message
     */
    private void showToast(CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
    
    @Override
	public void handleMessage2(Message msg) {
    	
		ViewGroup rootView = (ViewGroup) this.findViewById(R.id.activityBase);
		// handleAppMessage gets each message first; the cases below run only when it returns
		// false.
		if (!super.handleAppMessage(msg, activityContext, rootView)) {
			switch (msg.what) {
			case MSG_UNLOCK_OK:
				checkAccounts();
				break;
			case MSG_RESET:
				exitActivity();
				break;

			// Opens the mobile-number screen and empties the stored gesture. While it stays empty,
			// launchIfLoggedIn and launchUnlock skip this screen.
			case 10210003:
				UserInputMobileActivity.launch(activityContext);
				
				AppUtils.setPreference(activityContext, "stringMD5", "");
				
				finish();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK falls through to return true, which consumes the key so it cannot dismiss
		// the prompt; every other key goes to the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 屏蔽返回键
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-created on each resume so the static handler refers to this instance.
		handler = new MessageHandler();
		
		LockChecker lockChecker = new LockChecker(this);
		// With the gesture lock turned off, the screen closes as soon as it resumes.
		if (!lockChecker.isLockEnabled()) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a running lockout countdown so its ticks stop updating the views after
		// destruction.
		if (lockTimer != null)
			lockTimer.cancel();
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

		// Defaults to -1 when the launching intent carries no "projectId" extra, as with both
		// launchers here.
		projectId = getIntent().getIntExtra(PROJECT_ID_EXTRA, -1);
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_user_unlock_gesture_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
        
        avatarView = (ImageView) findViewById(R.id.imgUserHeader);

		// The avatar is loaded only when a non-empty URL is stored under the "avatar" preference;
		// otherwise the layout's default image stays.
		String imgUrl = AppUtils.getPreference(activityContext, "avatar", "");
		if (imgUrl != null && !imgUrl.equals("")) {
			ImageLoaderConfig.imageLoader.displayImage(imgUrl, avatarView, ImageLoaderConfig.displayOptions,
					ImageLoaderConfig.loadingOptions, new ImageLoadListener(activityContext));
		}
		
		lockPatternView = (LockPatternView) findViewById(R.id.lockview);
		lockPatternView.setOnPatternListener(patternListener);
		// Turns on touch feedback while the pattern is drawn.
		lockPatternView.setTactileFeedbackEnabled(true);
		
		gestureHintView = (TextView) findViewById(R.id.txtGesture);

		// Loaded once and reused on every wrong attempt.
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		
		forgetPasswordView = (TextView) findViewById(R.id.forgetPassword);
	    forgetPasswordView.setOnClickListener(clickListener);

	    backLayout = (FrameLayout) findViewById(R.id.flBack);
	    // The flBack frame is hidden as soon as the views are set up.
	    backLayout.setVisibility(View.GONE);

	}

	@Override
	public void onInitialized() {
		super.onInitialized();

		titleView.setText(activityContext.getResources().getString(R.string.str_user_my_painting_gesture));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检查记录列表
	 */
	private void checkAccounts() {
		if (accounts != null) {
		}
	}

	/**
	 * 已登录且设置了手势时启动
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void launchIfLoggedIn(Context context) {

		// Opens the screen only when the user is logged in and a non-empty gesture is stored;
		// otherwise nothing happens.
		String gestureMD5 = AppUtils.getPreference(context, "stringMD5", "");

		if (ViewUtils.isLoggedIn(context) && !gestureMD5.equals("")) {
			Intent intent = new Intent();
			intent.setClass(context, UserUnLockGestureActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 解锁启动
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void launchUnlock(Context context, UnlockCallback callback) {
		// Stored before the checks. If no lock screen is needed, the else branch calls it once and
		// resets the field to null.
		unlockCallback = callback;

		String gestureMD5 = AppUtils.getPreference(context, "stringMD5", "");

		if (ViewUtils.isLoggedIn(context) && !gestureMD5.equals("") && !UserManager.getInstance().isUnlocked()) {
			Intent intent = new Intent();
			intent.setClass(context, UserUnLockGestureActivity.class);
			context.startActivity(intent);
		} else {
			if (unlockCallback != null) {
				unlockCallback.onUnlocked();
				unlockCallback = null;
			}
		}
	}

	/**
	 * 发送退出消息
	 */
	public static void sendReloadMessage() {
		// Does nothing while no instance has created handler.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, UserUnLockGestureActivity.MSG_RESET));
		}
	}

	/**
	 * 解锁回调
	 * 
	 */
	public interface UnlockCallback {
		void onUnlocked();
	}

	/**
	 * 手势监听
	 */
	protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			// Stops a pending hint reset so it cannot re-enable or restyle the view while a new
			// pattern is drawn.
			lockPatternView.removeCallbacks(resetHintTask);
		}

		@Override
		public void onPatternCleared() {

		}

		@Override
		public void onPatternCellAdded(final List<LockPatternView.Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {

			// An empty string from patternToString is ignored and does not count as a failure.
			final String inputPassword = LockPatternUtils.patternToString(pattern);

			if (!inputPassword.equals("")) {
				String gestureMD5 = AppUtils.getPreference(activityContext, "stringMD5", "");
				// The stored preference is compared as-is with the drawn pattern's string form.
				if (!gestureMD5.equals(inputPassword)) {
					failCount++;

					// Example: the first and second misses show the shaking error hint; the third
					// makes failCount 3, disables the view, shows the Wrong pattern and starts the
					// countdown. failCount is not reset when the countdown ends, so every later
					// miss starts another one until a match sets it to 0.
					if (failCount > 2) {
						lockPatternView.setEnabled(false);
						gestureHintView.setTextColor(getResources().getColor(R.color.highlightColor_dpp));
						gestureHintView.setText(getResources().getString(R.string.str_user_gge_unlock_gesture_lock));
						lockPatternView.setPattern(DisplayMode.Wrong);
						// Runs for 10 000 ms with a tick every 1 000 ms, keeping input disabled
						// until onFinish.
						lockTimer = new CountDownTimer(10 * 1000, 1000) {

							@Override
							public void onTick(long millisUntilFinished) {
								// The remaining time is rounded to whole seconds: 9 600 ms left
								// shows 10 and 1 400 ms rounds to 1, which is not shown, so the
								// final second keeps the previous text until onFinish.
								if (Math.round((float) millisUntilFinished / 1000.0f) > 1) {
									gestureHintView.setText(String.format(
											getResources().getString(
													R.string.str_user_gge_unlock_gesture_lock_second),
											Math.round((float) millisUntilFinished / 1000.0f)));
								}
							}

							@Override
							public void onFinish() {
								// Restores the default hint and colour, returns to Correct mode
								// and re-enables the view.
								gestureHintView.setTextColor(getResources().getColor(R.color.color3));
								gestureHintView.setText(getResources().getString(
										R.string.str_user_gge_please_link_four_ditians));
								lockPatternView.setPattern(DisplayMode.Correct);
								lockPatternView.setEnabled(true);
							}
						}.start();
					} else {
						gestureHintView.setText(getResources().getString(
								R.string.str_user_gge_unlock_gesture_lock_error));
						gestureHintView.startAnimation(shakeAnimation);
						gestureHintView.setTextColor(getResources().getColor(R.color.highlightColor_dpp));

						// Drops any pending clear so the pattern is cleared 500 ms after this
						// attempt rather than an earlier one.
						lockPatternView.removeCallbacks(clearErrorTask);
						lockPatternView.postDelayed(clearErrorTask, 500);
						lockPatternView.setPattern(DisplayMode.Wrong);
					}

				} else {
					// A match resets the failure count, clears the drawn pattern after 500 ms and
					// posts MSG_UNLOCK_OK to the static handler.
					failCount = 0;
					lockPatternView.removeCallbacks(clearErrorTask);
					lockPatternView.postDelayed(clearErrorTask, 500);
					
					handler.sendMessage(Message.obtain(handler, MSG_UNLOCK_OK));
				}
			}
		}
	};
	
	/**
	 * 清除手势
	 */
	Runnable clearErrorTask = new Runnable() {
		@Override
		public void run() {
			// Wipes the drawn pattern; posted 500 ms after each checked attempt.
			lockPatternView.clearPattern();
		}
	};
	
	/**
	 * 会话回调
	 */
	SessionCallback sessionCallback = new SessionCallback() {
		@Override
		public void onSession(boolean expired) {
		}
	};
	
	/**
	 * 数据回调
	 */
	ResultCallback dataCallback = new ResultCallback() {
		@Override
		public void onResult(boolean succeed, HashMap<String, Object> result) {
		}
	};

	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each message goes to handleMessage2 first, then to the base Handler.
			handleMessage2(msg);

			super.handleMessage(msg);
		}
	}
}
