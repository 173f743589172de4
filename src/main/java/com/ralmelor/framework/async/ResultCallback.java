package com.ralmelor.framework.async;

/**
 * 异步任务结果回调
 */
public abstract class ResultCallback {

    /**
     * 任务完成，交出结果
     */
    public void onAsyncResult(Object result) {
    }
}
