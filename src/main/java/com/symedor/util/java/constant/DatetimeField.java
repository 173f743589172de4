/*
 * Wraps Calendar field numbers for DateFormatUtils.addToDate to pass to Calendar.add; MONTH is the
 * only unit defined.
 */
package com.symedor.util.java.constant;

import java.util.Calendar;

/**
 * 日時の加算単位
 */
public enum DatetimeField {

    MONTH(Calendar.MONTH);

    private final int value;

    DatetimeField(int value) {
        this.value = value;
    }

    /**
     * @return Calendar のフィールド番号
     */
    public int value() {
        return value;
    }
}
