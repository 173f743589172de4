/*
 * Pairs a string key with any object value. The static keys are random UUID strings made when the
 * class loads.
 */
package com.symedor.util.project.session;

import java.util.UUID;

/**
 * 键值对
 */
public class KeyValue {
    /*
     * globally uniquely key
     */
    public static final String uniqueKey01 = UUID.randomUUID().toString();
    /**
     * Each UUID is new on every process start, so these keys match only within one run and differ
     * between launches; compare them with equals, not by a stored value.
     */
    public static final String EVENT_SWITCH_TO_HOME = UUID.randomUUID().toString();
    public static final String EVENT_SMS_CODE_RECEIVED = UUID.randomUUID().toString();
    public static final String uniqueKey04 = UUID.randomUUID().toString();
    public static final String uniqueKey05 = UUID.randomUUID().toString();
    public static final String uniqueKey06 = UUID.randomUUID().toString();
    public static final String uniqueKey07 = UUID.randomUUID().toString();
    public static final String uniqueKey08 = UUID.randomUUID().toString();
    public static final String uniqueKey09 = UUID.randomUUID().toString();
    public static final String uniqueKey10 = UUID.randomUUID().toString();
    public static final String uniqueKey11 = UUID.randomUUID().toString();
    public static final String uniqueKey12 = UUID.randomUUID().toString();

    /**
     * The value may be null; the one-argument constructor leaves it unset.
     */
    private String key = null;
    private Object value = null;

    public KeyValue(String key) {
        this.key = key;
    }

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        // A null key, whether from a constructor or from setKey, is stored as an empty string on
        // first read.
        if (this.key == null) {
            this.key = "";
        }
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
