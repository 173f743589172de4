/*
 * Key-value event passed among find-screen code as a KeyValue.
 */
package com.symedor.universal.view.main.sub_4_find.find_events;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * find界面的消息传达类
 */
public class FindEvent extends KeyValue {
    /**
     * A random value created once when the class loads, so it differs on each app run.
     */
    public static final String UNIQUE_ID = UUID.randomUUID().toString();

    public FindEvent(String key) {
        super(key);
    }

    public FindEvent(String key, Object value) {
        super(key, value);
    }
}
