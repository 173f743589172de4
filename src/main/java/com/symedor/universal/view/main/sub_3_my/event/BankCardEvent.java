/*
 * A KeyValue event with five keys, including EVENT_SHOW_BOX. Each key is a random UUID string
 * created at class load, so compare keys only through these fields, because a copied literal would
 * never match.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class BankCardEvent extends KeyValue {

    public BankCardEvent(String key) {
        super(key);
    }

    public BankCardEvent(String key, Object value) {
        super(key, value);
    }

    public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

    public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

    public static final String EVENT_KEY_3 = UUID.randomUUID().toString();

    public static final String EVENT_KEY_4 = UUID.randomUUID().toString();

    /** 显示新手宝箱 */
    public static final String EVENT_SHOW_BOX = UUID.randomUUID().toString();
}
