package com.symedor.universal.framework.util;

/**
 * 倒计时回调
 */
public interface CountDownListener {

    /**
     * 每个间隔回调一次
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    void onTick(long millisUntilFinished);

    /**
     * 倒计时结束
     */
    void onFinish();
}
