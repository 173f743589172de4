/*
 * Runs a fixed setup sequence in onCreate and sends every message through one Handler bound to the
 * main looper. That lets any thread post MSG_SHOW_BUSY or MSG_HIDE_BUSY, and they are handled on
 * the main thread. The static activityHandler is overwritten in both onCreate and onResume, so it
 * always points at the activity that was created or resumed most recently. Subclasses override
 * onMessage or handleMessage2; if they still call handleAppMessage, the busy spinner keeps
 * working.
 */
package com.ralmelor.framework.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 界面基类
 * <p/>
 * onCreate依次调用initActivity、setupViews、setupListeners、onInitialized，之后发出MSG_INITIALIZED；
 * syncOnResume为true的界面改为在初始化后第一次onResume时发出MSG_SYNCED。
 * 消息经activityHandler交给onMessage，默认转给handleMessage2；handleAppMessage处理应用级消息（忙碌图标）。
 */
public abstract class ActivityClass extends FragmentActivity {

    /** 消息Id：界面初始化完成 */
    public static final int MSG_INITIALIZED = 10010001;
    /** 消息Id：初始化后第一次显示（syncOnResume为true时代替MSG_INITIALIZED） */
    public static final int MSG_SYNCED = 10010002;
    /** 消息Id：显示忙碌图标 */
    public static final int MSG_SHOW_BUSY = 99990001;
    /** 消息Id：隐藏忙碌图标 */
    public static final int MSG_HIDE_BUSY = 99990002;

    /** 最近显示(onResume)的界面的消息Handler，可在任意线程发消息 */
    public static Handler activityHandler = null;

    /** 界面上下文 */
    protected Context activityContext = null;
    /** 是否等到onResume再发出初始化完成消息（MSG_SYNCED） */
    protected boolean syncOnResume = false;

    /** 本界面的消息Handler */
    private Handler handler = null;
    /** 是否还需在onResume时发出MSG_SYNCED */
    private boolean syncPending = false;
    /** 忙碌图标 */
    private View busyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // A Handler bound to the main looper turns posts from background threads into onMessage
        // calls on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
        activityHandler = handler;

        // The hooks run in this order so data is ready before the layout is set, and controls
        // exist before listeners and data fill are attached.
        initActivity();
        setupViews();
        setupListeners();
        onInitialized();

        // The message is queued rather than handled at once, so it reaches onMessage only after
        // onCreate returns. Any busy show that was queued earlier is handled before it and then
        // hidden by it.
        if (syncOnResume) {
            syncPending = true;
        } else {
            handler.sendEmptyMessage(MSG_INITIALIZED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHandler = handler;
        // The flag is cleared before sending, so only the first onResume after creation sends
        // MSG_SYNCED, and later resumes send nothing.
        if (syncPending) {
            syncPending = false;
            handler.sendEmptyMessage(MSG_SYNCED);
        }
    }

    /**
     * 初始化界面的数据（设置布局之前）
     */
    public void initActivity() {
    }

    /**
     * 设置界面布局
     */
    public void setupViews() {
    }

    /**
     * 获取控件并设置监听器
     */
    public void setupListeners() {
    }

    /**
     * 初始化完成，填充控件的数据
     */
    public void onInitialized() {
    }

    /**
     * 收到消息（主线程），默认交给handleMessage2
     */
    public void onMessage(Message msg) {
        handleMessage2(msg);
    }

    /**
     * 处理消息，默认只处理应用级消息
     */
    public void handleMessage2(Message msg) {
        // The content frame that holds the layout serves as the spinner's parent.
        handleAppMessage(msg, activityContext, (ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * 处理应用级消息：显示/隐藏忙碌图标（显示在baseLayout中央）；初始化完成消息隐藏忙碌图标
     *
     * @return 消息是否已处理完（界面不必再处理）；初始化完成消息仍返回false，交给界面处理
     */
    public boolean handleAppMessage(Message msg, Context context, ViewGroup baseLayout) {
        switch (msg.what) {
            case MSG_SHOW_BUSY:
                // A second show while the spinner is visible does nothing. If there is no layout,
                // nothing is added, but the message still counts as handled.
                if (busyView == null && baseLayout != null) {
                    busyView = new ProgressBar(context);
                    baseLayout.addView(busyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                return true;
            case MSG_HIDE_BUSY:
                hideBusy();
                return true;
            case MSG_INITIALIZED:
            // The spinner is hidden, and false is returned so the subclass still handles the
            // initialization message itself.
            case MSG_SYNCED:
                hideBusy();
                return false;
            default:
                return false;
        }
    }

    /**
     * 设置忙碌状态：显示或隐藏忙碌图标；可在设置布局之前调用，初始化完成时自动隐藏
     */
    public void setBusy(boolean busy) {
        // The request always goes through the handler, so a call made during setup is handled only
        // after onCreate and is then cleared by MSG_INITIALIZED.
        handler.sendEmptyMessage(busy ? MSG_SHOW_BUSY : MSG_HIDE_BUSY);
    }

    /**
     * 关闭界面
     */
    public void exitActivity() {
        finish();
    }

    /**
     * The spinner is removed from its parent and the reference is cleared, so the next show
     * creates a new ProgressBar.
     */
    private void hideBusy() {
        if (busyView != null) {
            ((ViewGroup) busyView.getParent()).removeView(busyView);
            busyView = null;
        }
    }
}
