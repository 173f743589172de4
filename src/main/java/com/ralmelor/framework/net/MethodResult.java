/*
 * Holds an immutable pair of a success flag and parsed data; callers should check isSuccess before
 * using getData, which is null on failure.
 */
package com.ralmelor.framework.net;

/**
 * 接口调用结果：是否成功和解析后的数据（失败时为null）
 */
public class MethodResult {

    private final boolean success;
    private final Object data;

    public MethodResult(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }
}
