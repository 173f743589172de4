package com.ralmelor.framework.util;

/**
 * 消息回调
 */
public interface MessageCallback {

    /**
     * @param cmd         消息
     * @param paramInt    整数参数
     * @param paramObject 对象参数
     */
    void onMessage(int cmd, int paramInt, Object paramObject);
}
