/*
 * Names DecimalFormat patterns; with comma grouping, 1234.56 gives "1,234.56", "1,235", "1234.56"
 * and "1235" for the four constants in order.
 */
package com.symedor.util.java.constant;

/**
 * 数値フォーマット（DecimalFormat のパターン）
 */
public enum BigDecimalFormat {

    /**
     * 桁区切り、小数2桁
     */
    COMMA_DECIMAL_2("#,##0.00"),
    /**
     * 桁区切り、整数
     */
    COMMA_INTEGER("#,##0"),
    /**
     * 小数2桁
     */
    DECIMAL_2("0.00"),
    /**
     * 整数
     */
    INTEGER("0");

    private final String value;

    BigDecimalFormat(String value) {
        this.value = value;
    }

    /**
     * @return DecimalFormat のパターン
     */
    public String value() {
        return value;
    }
}
