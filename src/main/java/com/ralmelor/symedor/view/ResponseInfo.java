/*
 * Immutable: both fields are final and set only by the constructor, so one instance can be shared
 * across callbacks.
 */
package com.ralmelor.symedor.view;

/**
 * 请求的应答信息：应答码和说明（没有得到应答时应答码为-1）
 */
public class ResponseInfo {

    private final int code;
    private final String message;

    public ResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
