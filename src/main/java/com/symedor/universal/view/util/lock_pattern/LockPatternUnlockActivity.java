/*
 * Shows a pattern-unlock screen that swallows the back key and checks each drawn pattern against
 * the saved one through LockPatternUtils. A correct pattern clears the UserInfo logged-in flag,
 * runs and drops the single static pending UnlockCallback, posts a LockPatternEvent and closes.
 * Wrong patterns of four or more cells count toward a limit of five, after which input is disabled
 * for a thirty-second countdown. The forgot-password link opens a popup whose action logs out on
 * the server; a success reply reaches messageHandler, which clears the stored pattern and opens
 * the login and main screens. The screen also closes when a close-page event arrives or when no
 * saved pattern exists on resume.
 */
package com.symedor.universal.view.util.lock_pattern;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symedor.universal.R;
import com.symedor.universal.framework.util.ActionCallback;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.mywidget.ProgressTextListener;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.PopupHelper;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.util.lock_pattern.event.LockPatternEvent;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.view.lock_pattern.LockPatternUtils;
import com.symedor.util.android.view.lock_pattern.LockPatternView;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 类描述：手势解锁
 */
public class LockPatternUnlockActivity extends ProjectBaseActivity {

    private LockPatternView lockPatternView;
    private TextView gestureText;
    private Animation shakeAnimation;
    private Toast toast;
    /**
     * Message code that the logout reply handler sends to messageHandler to start the post-logout
     * navigation.
     */
    private final int successMessage = 10000003;

    private ImageView avatarImage = null;
    private TextView forgetPasswordText = null;
    private FrameLayout rootLayout = null;
    /**
     * Counts wrong patterns of at least four cells; reaching five starts the lockout, and the end
     * of the countdown resets it to zero.
     */
    private int errorCount = 0;
    /**
     * 锁定时间
     */
    private CountDownTimer lockoutTimer = null;
    /**
     * Static so the start helpers can set it before the activity exists; it holds one pending
     * callback, which a later startWithCallback call replaces and which is cleared after it runs
     * once.
     */
    private static UnlockCallback unlockCallback = null;
    /**
     * view事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the popup anchored on the root view; confirming it runs refreshCallback,
                // which starts the server logout.
                case R.id.forgetPassword:
                    View baseView = LockPatternUnlockActivity.this.findViewById(R.id.activityBase);
                    PopupHelper.show(LockPatternUnlockActivity.this, baseView, refreshCallback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reuses one Toast instance, so a new message replaces the text of the visible one instead of
     * queuing another toast.
     */
    private void showToast(CharSequence message) {
        if (null == toast) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public interface UnlockCallback {
        public void onUnlocked();
    }

    @Override
    public void onEventMainThread(KeyValue kv) {
        // Pairs with postFinishEvent, which posts this close-page key so other screens can close
        // this one.
        if (kv.getKey().equals(MyPageEvent.EVENT_CLOSE_PAGE)) {
            // 关闭页面
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen cannot be dismissed without unlocking or logging out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 不响应back 按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置标题
        this.setToolbarTitle(R.string.str_user_my_painting_gesture);
        //标题栏背景
        Toolbar toolbar = (Toolbar) mViewHelper.findView(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.blue_top));
        avatarImage = (ImageView) this.findViewById(R.id.imgUserHeader);
        // The avatar loads only when a non-empty path is stored; otherwise the image from the
        // layout stays.
        String path = SharedPrefs.getInstance().getString("avatar", "");
        if (path != null && !path.equals("")) {
            Constants.imageLoader.displayImage(path, avatarImage, Constants.avatarOptions, Constants.imageListener,
                    new ProgressTextListener(this.getApplicationContext()));
        }
        lockPatternView = (LockPatternView) this.findViewById(R.id.lockview);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        gestureText = (TextView) this.findViewById(R.id.txtGesture);

        shakeAnimation = AnimationUtils.loadAnimation(this,
                R.anim.translate_shake_x);
        //增加点击监听
        forgetPasswordText = (TextView) this.findViewById(R.id.forgetPassword);
        forgetPasswordText.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_pattern_unlock;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 没有保存的手势时关闭页面
        LockPatternUtils lockPatternUtil = new LockPatternUtils(
                this);

        // This check runs on every resume, not only on creation, so the screen also closes if the
        // pattern was removed while it was in the background.
        boolean rst = lockPatternUtil.savedPatternExists();
        if (!rst) {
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
        // Stops the lockout countdown so its ticks do not update views of a destroyed activity.
        if (null != lockoutTimer) {
            lockoutTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Reached only after a successful logout reply. The stored pattern is cleared so
                // that startIfEnabled no longer opens this screen.
                case successMessage:
                    Handler handler = new Handler();
                    // The switch-to-home event is posted 214 ms later on the main thread, after
                    // the login and main screens below have been started.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            de.greenrobot.event.EventBus.getDefault().post(new KeyValue(KeyValue.EVENT_SWITCH_TO_HOME));
                        }
                    }, 214);

                    LoginActivity.show(LockPatternUnlockActivity.this);
                    SharedPrefs.getInstance().putString("sp_lock_pattern", "");
                    MainActivity.start(LockPatternUnlockActivity.this, 0);
                    LockPatternUnlockActivity.this.finish();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * startIfEnabled.
     *
     * @param context the context
     */
    public static void startIfEnabled(Context context) {
        // Opens the screen only when CommonUtils reports a login and a non-empty pattern is
        // stored; otherwise nothing happens.
        String patternString = SharedPrefs.getInstance().getString("sp_lock_pattern", "");
        if (CommonUtils.isLoggedIn() && !patternString.equals("")) {
            Intent intent = new Intent();
            intent.setClass(context, LockPatternUnlockActivity.class);
            // Needed because the context may not be an activity. Unlike startWithCallback, this
            // launch leaves unlockCallback untouched.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * startWithCallback.
     *
     * @param context  the context
     * @param callback 解锁后的回调
     */
    public static void startWithCallback(Context context, final UnlockCallback callback) {
        // Stored before the check so the unlock screen can run it later. When the screen is not
        // needed, the callback runs at once and is cleared.
        unlockCallback = callback;
        String patternString = SharedPrefs.getInstance().getString("sp_lock_pattern", "");
        // Also requires the UserInfo logged-in flag, which a successful unlock sets to false.
        // After one unlock, later calls skip the screen and call back at once until that flag is
        // set again.
        if (CommonUtils.isLoggedIn() && !patternString.equals("") && UserInfo.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, LockPatternUnlockActivity.class);
            context.startActivity(intent);
        } else if (unlockCallback != null) {
            unlockCallback.onUnlocked();
            unlockCallback = null;
        }
    }

    /**
     * 完成
     */
    public static void postFinishEvent() {
        de.greenrobot.event.EventBus.getDefault().post(
                new MyPageEvent(MyPageEvent.EVENT_CLOSE_PAGE));
    }

    /**
     * touch 监听
     */
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a pending clear left by the previous wrong attempt so it does not wipe the
            // pattern now being drawn.
            lockPatternView.removeCallbacks(resetPatternTask);
            resetPattern();
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(resetPatternTask);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                LockPatternUtils lockPatternUtil = new LockPatternUtils(
                        getApplicationContext());
                // Compares the drawing with the pattern saved through LockPatternUtils; a new
                // helper instance is made for each check.
                if (lockPatternUtil.checkPattern(pattern)) {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // 解除登录状态
                    UserInfo.getInstance().setLoggedIn(false);
                    // The callback runs at most once per start and is cleared before the event is
                    // posted and the screen closes.
                    if (unlockCallback != null) {
                        unlockCallback.onUnlocked();
                        unlockCallback = null;
                    }
                    de.greenrobot.event.EventBus.getDefault().post(new LockPatternEvent(LockPatternEvent.uniqueId));
                    LockPatternUnlockActivity.this.finish();
                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than four cells only show a length message and are not
                    // counted as errors.
                    if (pattern.size() >= 4) {

                        errorCount++;
                        // For example, the third counted error gives 5 - 3 = 2 attempts left; the
                        // fifth gives 0 and also shows the restart toast.
                        int remainingCount = 5 - errorCount;
                        // Errors beyond five, possible while the two-second lockout delay is still
                        // pending, skip the message update.
                        if (remainingCount >= 0) {
                            if (remainingCount == 0) {
                                showToast(getString(R.string.util_lockpattern_confirm_restart));
                            }

                            gestureText
                                    .setText(getString(R.string.util_lockpattern_confirm_password_error)
                                            + remainingCount
                                            + getString(R.string.util_lockpattern_confirm_forget_num));
                            gestureText.setTextColor(Color.RED);

                            gestureText.startAnimation(shakeAnimation);
                        }
                    } else {
                        showToast(getString(R.string.util_lockpattern_confirm_forget_lenght_error));
                    }

                    // Both branches wait two seconds so the wrong pattern stays visible; at five
                    // errors the lockout replaces the plain clear.
                    if (errorCount >= 5) {
                        messageHandler.postDelayed(lockoutTask, 2000);
                    } else {
                        lockPatternView.postDelayed(resetPatternTask, 2000);
                    }
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        private void resetPattern() {

        }
    };

    /**
     * reset pattern.
     */
    private Runnable resetPatternTask = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    /**
     * lockout.
     */
    Runnable lockoutTask = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
            // Input stays disabled until the countdown's onFinish.
            lockPatternView.setEnabled(false);

            lockoutTimer = new CountDownTimer(
                    30001L, 1000L) {
                @Override
                public void onTick(long msRemaining) {
                    // One is subtracted from the whole seconds left, so the first tick at about
                    // 30001 ms shows 29. Once fewer than 2000 ms remain the value is 0 or less,
                    // and the ready message shows in white, replacing the red set by wrong
                    // attempts.
                    int second = (int) (msRemaining / 1000) - 1;

                    if (second > 0) {
                        gestureText.setText(second + ""
                                + getString(R.string.util_lockpattern_continue_time));
                    } else {
                        gestureText
                                .setText(getString(R.string.util_lockpattern_continue_gesture));
                        gestureText
                                .setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    // Re-enabling the view and zeroing the counter gives the user a fresh set of
                    // five counted attempts.
                    lockPatternView.setEnabled(true);
                    errorCount = 0;
                }
            };

            lockoutTimer.start();
        }
    };
    private ActionCallback refreshCallback = new ActionCallback() {
        @Override
        public void onAction() {
            // Logs out the current session with the token saved in SharedPrefs; the reply comes
            // back to responseCallback.
            AccountProviderFactory.create().logout(null, SharedPrefs.getInstance().getToken(), responseCallback);
        }
    };
    private HttpCallback responseCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(HttpMessage message) {
            int code = message.getCode();
            // Code 0 means success. The local session data and token are cleared before navigation
            // is handed to the main-thread handler.
            if (code == 0) {
                SessionState.getInstance().setMyData((MyReturn) null);
                SharedPrefs.getInstance().putString("token", "");
                messageHandler.sendEmptyMessage(successMessage);
            } else {
                // Any other code shows the server's text and keeps the screen open.
                ToastUtil.getInstance().showMessage(LockPatternUnlockActivity.this,
                        message.getText());
            }
        }
    };
}
