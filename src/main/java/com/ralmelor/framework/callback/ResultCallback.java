package com.ralmelor.framework.callback;

import com.ralmelor.symedor.view.ResponseInfo;

/**
 * 请求结果回调（在主线程调用）：成功时交出解析后的数据，失败时交出错误说明；两者都带上应答信息
 */
public abstract class ResultCallback {

    /**
     * 请求成功
     *
     * @param result      解析后的数据
     * @param responseInfo 应答信息（应答码、说明）
     */
    public void onSuccess(Object result, ResponseInfo responseInfo) {
    }

    /**
     * 请求失败：服务器返回了失败的应答码，或请求没有得到应答
     *
     * @param errorCode   错误说明（可直接提示给用户）
     * @param responseInfo 应答信息（应答码、说明）
     */
    public void onFailed(String errorCode, ResponseInfo responseInfo) {
    }
}
