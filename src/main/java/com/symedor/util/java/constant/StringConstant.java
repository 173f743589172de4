/*
 * Holds the datetime and number patterns in the order they are tried, plus a first-letter case
 * option. The full date-time pattern comes before DEFAULT_DATE, which is its prefix; grouped
 * number patterns come before plain ones, and two-decimal before integer.
 */
package com.symedor.util.java.constant;

/**
 * 文字列変換の定数
 */
public final class StringConstant {

    private StringConstant() {
    }

    /**
     * StringUtil.parseDate が順に試す日時フォーマット
     */
    public static final DatetimeFormat[] DATETIME_FORMATS = {
            DatetimeFormat.DEFAULT_DATE_TIME,
            DatetimeFormat.DEFAULT_DATE,
            DatetimeFormat.DEFAULT_TIME,
            DatetimeFormat.YYYYMMDDHHMMSSS
    };

    /**
     * StringUtil.parseBigDecimal が順に試す数値フォーマット
     */
    public static final BigDecimalFormat[] BIG_DECIMAL_FORMATS = {
            BigDecimalFormat.COMMA_DECIMAL_2,
            BigDecimalFormat.COMMA_INTEGER,
            BigDecimalFormat.DECIMAL_2,
            BigDecimalFormat.INTEGER
    };

    /**
     * 先頭文字の大文字/小文字変換
     */
    public enum StringFormatConstant {
        UPPER_CASE,
        LOWER_CASE
    }
}
