/*
 * Shows a fullscreen launch screen with a three-second countdown, then opens targetClass and
 * finishes. Message 10010001 or 10010002 starts a Timer that calls onTick every second on the
 * Timer's thread; onTick counts only while the window has focus and sends the remaining seconds
 * through activityHandler, so onMessage updates the text. The static launchHandler lets
 * notifyLaunch end the screen early, 412 ms after MSG_LAUNCH_END arrives. Both paths reach
 * jumpToHome, where the first call jumps and finishes.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmelor.framework.core.AppState;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.view.ActivityClass;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.util.ui.BackKeyHelper;
import com.symedor.universal.view.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/** 加载界面 */
public class LaunchActivity extends ActivityRoot {

    /** 开场消息 */
    public static final int MSG_LAUNCH_END = 10070001;
    /** 每隔多久时间回调 ms */
    private static long TICK_MS = 1000;
    /** 回调最大计数 */
    private static long MAX_TICKS = 60;
    /** 倒计时秒数 */
    private static long COUNTDOWN_SECONDS = 3;
    /** 实际消息处理handler */
    public static LaunchHandler launchHandler = null;
    /** 当前窗口是否显示 */
    private boolean windowFocused = false;
    /** 经过的计数 */
    private long elapsedTicks = 0;
    /** 计时器 */
    private Timer countdownTimer = null;
    /** 倒计时文本 */
    private TextView countdownText = null;
    /** 目标class */
    private Class<?> targetClass = MainActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is created again here as well as in initActivity, so notifyLaunch reaches
        // the current instance after a resume.
        launchHandler = new LaunchHandler();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // notifyLaunch no longer reaches this screen once it is gone.
        launchHandler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // With AppState.hasUpdate set, Back goes to BackKeyHelper and is reported as consumed;
        // otherwise normal key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppState.hasUpdate) {
            // 当有更新时，点击退出更新 ，退出App
            BackKeyHelper.handleBackKey(activityContext, findViewById(R.id.activityBase));
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initActivity() {
        super.initActivity();

        launchHandler = new LaunchHandler();

        setBusy(true);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        syncOnResume = true;
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_launch_activity);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // 获取控件
        countdownText = (TextView) findViewById(R.id.txtTime);
        countdownText.setText(String.valueOf(COUNTDOWN_SECONDS));
    }

    @Override
    public void onInitialized() {
        // 记录版本号
        AppUtils.putPreference(activityContext, "versionApp", AppUtils.getVersionName(this));
        // The version name is stored under versionApp before this base call runs.
        super.onInitialized();
    }

    /** 开始计时器 */
    private void startTimer() {
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new CountdownTask(), 0, TICK_MS);
    }

    /** 计时器回调函数 */
    final void onTick() {
        // Ticks that arrive while the window lacks focus are ignored, so the countdown pauses
        // until focus returns.
        if (windowFocused) {
            ++this.elapsedTicks;
            // With COUNTDOWN_SECONDS at 3 the jump comes on the third focused tick, and the text
            // shows 2, 1, then 0.
            if (this.elapsedTicks % COUNTDOWN_SECONDS == 0) {
                // 开始跳转
                jumpToHome();

                if (null != countdownTimer) {
                    countdownTimer.cancel();
                }
            }

            // The count wraps at MAX_TICKS, keeping it within 0 to 59.
            this.elapsedTicks %= MAX_TICKS;
            // The text goes through the handler because onTick runs on the Timer's thread, not on
            // the main thread.
            activityHandler.sendMessage(android.os.Message.obtain(ActivityClass.activityHandler, 99990000,
                    String.valueOf(COUNTDOWN_SECONDS - this.elapsedTicks)));
        }
    }

    @Override
    public void onMessage(Message msg) {
        View view = findViewById(R.id.activityBase);
        if (!super.handleAppMessage(msg, activityContext, (ViewGroup) view)) {
            Object msgObj = msg.obj;

            switch (msg.what) {
                case 10010001:
                case 10010002:
                    startTimer();
                    break;

                // 更新倒计时
                case 99990000:
                    countdownText.setText(msgObj.toString());
                    break;

                // 开场加载完毕
                case MSG_LAUNCH_END:
                    // MSG_LAUNCH_END waits 412 ms before jumping.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            jumpToHome();
                        }
                    }, 412);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.windowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    /** 跳转主界面 */
    private synchronized void jumpToHome() {
        // The countdown and the end of loading may both come here; only the first jumps.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activityContext, targetClass);
        startActivity(intent);
        finish();
    }

    /** 倒计时任务 */
    private class CountdownTask extends TimerTask {

        @Override
        public void run() {
            onTick();
        }
    }

    /** handler */
    @SuppressLint("HandlerLeak")
    public class LaunchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Forwards every message to the enclosing activity's onMessage.
            LaunchActivity.this.onMessage(msg);
            super.handleMessage(msg);
        }
    }

    public static void notifyLaunch() {
        // This does nothing until a LaunchActivity has created its handler, nor once it is destroyed.
        if (null != launchHandler){
            launchHandler.sendMessage(android.os.Message.obtain(launchHandler, MSG_LAUNCH_END));
        }
    }
}
