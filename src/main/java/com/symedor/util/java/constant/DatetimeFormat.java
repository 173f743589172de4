/*
 * Names SimpleDateFormat patterns returned by value(); YYYYMMDDHHMMSSS gives seventeen digits with
 * no separators, while the others separate fields with dashes, colons and a space.
 */
package com.symedor.util.java.constant;

/**
 * 日時フォーマット
 */
public enum DatetimeFormat {

    /**
     * yyyyMMddHHmmssSSS（ミリ秒まで、区切りなし）
     */
    YYYYMMDDHHMMSSS("yyyyMMddHHmmssSSS"),
    /**
     * yyyy-MM-dd
     */
    DEFAULT_DATE("yyyy-MM-dd"),
    /**
     * HH:mm:ss
     */
    DEFAULT_TIME("HH:mm:ss"),
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    DEFAULT_DATE_TIME("yyyy-MM-dd HH:mm:ss");

    private final String value;

    DatetimeFormat(String value) {
        this.value = value;
    }

    /**
     * @return SimpleDateFormat のパターン
     */
    public String value() {
        return value;
    }
}
