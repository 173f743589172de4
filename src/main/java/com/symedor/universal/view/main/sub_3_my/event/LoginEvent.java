/*
 * A KeyValue event with one key, EVENT_KEY_1, generated as a random UUID string when the class
 * first loads.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class LoginEvent extends KeyValue {
    public LoginEvent(String key, Object value) {
        super(key, value);
    }

    public LoginEvent(String key) {
        super(key);
    }
    public static final String EVENT_KEY_1 = UUID.randomUUID().toString();
}
