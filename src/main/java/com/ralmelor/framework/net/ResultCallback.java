package com.ralmelor.framework.net;

/**
 * 接口调用回调（在主线程调用）。接口按其应答的用法调用其中一种：
 * 交出解析结果的接口调用onResultCallback；交出应答数据原文的接口调用onSuccess或onError。
 */
public abstract class ResultCallback {

    /**
     * 调用结束，带上是否成功和解析后的数据
     */
    public void onResultCallback(MethodResult result) {
    }

    /**
     * 调用成功
     *
     * @param data 应答数据的JSON原文
     */
    public void onSuccess(String data) {
    }

    /**
     * 调用失败
     *
     * @param error   应答码（没有得到应答时为"-1"）
     * @param message 错误说明
     */
    public void onError(String error, String message) {
    }
}
