package com.ralmelor.framework.util;

/**
 * 命令结果回调
 */
public interface ResultCallback {

    /**
     * @param cmd     命令
     * @param errCode 错误码，0为成功
     * @param rets    结果
     */
    void onResultCallback(int cmd, int errCode, Object[] rets);
}
