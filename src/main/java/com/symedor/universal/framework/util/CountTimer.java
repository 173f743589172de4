/*
 * Adapts Android's CountDownTimer to the CountDownListener interface, so callers pass a listener
 * instead of subclassing; start() and cancel() come from the base class.
 */
package com.symedor.universal.framework.util;

import android.os.CountDownTimer;

/**
 * 倒计时器，把每次计时和结束交给CountDownListener（如短信验证码的重发倒计时）
 * <p>
 * Runs on the thread that calls start(), which needs a Looper (the main thread for the callers).
 */
public class CountTimer extends CountDownTimer {

    private final CountDownListener listener;

    /**
     * @param millisInFuture    总毫秒数
     * @param countDownInterval 间隔毫秒数
     * @param listener          回调
     */
    public CountTimer(long millisInFuture, long countDownInterval, CountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A null listener is allowed, and the ticks and the finish are then dropped.
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
