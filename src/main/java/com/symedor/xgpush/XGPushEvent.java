/*
 * EventBus event built on KeyValue: the key says what happened, and the optional value carries its
 * data. Subscribers tell the two kinds apart by comparing the key with EVENT_CLICKED or
 * EVENT_SHOWED.
 */
package com.symedor.xgpush;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * 推送事件。Keys are random per process, so compare them only in memory.
 */
public class XGPushEvent extends KeyValue {

    /**
     * 用户点击了推送通知，值为推送内容的JSON
     */
    public static final String EVENT_CLICKED = UUID.randomUUID().toString();

    /**
     * 收到并显示了推送通知
     */
    public static final String EVENT_SHOWED = UUID.randomUUID().toString();

    public XGPushEvent(String key) {
        super(key);
    }

    public XGPushEvent(String key, Object value) {
        super(key, value);
    }
}
