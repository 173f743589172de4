/*
 * A KeyValue event with four key constants. Each key is a random UUID string made when the class
 * loads, so it is unique within one run but changes on every launch.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class AccountEvent extends KeyValue {
    public AccountEvent(String key, Object value) {
        super(key, value);
    }

    public AccountEvent(String key) {
        super(key);
    }

    public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

    public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

    public static final String EVENT_KEY_3 = UUID.randomUUID().toString();

    public static final String EVENT_KEY_4 = UUID.randomUUID().toString();
}
