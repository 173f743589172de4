/*
 * KeyValue event type; uniqueId is a random string made once per class load and is posted as the
 * key after a successful unlock.
 */
package com.symedor.universal.view.util.lock_pattern.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class LockPatternEvent extends KeyValue {
    public final static String uniqueId = UUID.randomUUID().toString();
    public LockPatternEvent(String key, Object obj) {
        super(key, obj);
    }

    public LockPatternEvent(String key) {
        super(key);
    }

}
