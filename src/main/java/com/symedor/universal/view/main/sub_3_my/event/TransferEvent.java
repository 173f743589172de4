/*
 * A KeyValue event with three random UUID keys. WithdrawActivity.refresh posts EVENT_KEY_3, and an
 * open withdraw screen queries its bank balance again when it receives that key.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class TransferEvent extends KeyValue {
    public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

    public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

    public static final String EVENT_KEY_3 = UUID.randomUUID().toString();

    public TransferEvent(String key, Object value) {
        super(key, value);

    }

    public TransferEvent(String key) {
        super(key);
    }
}
