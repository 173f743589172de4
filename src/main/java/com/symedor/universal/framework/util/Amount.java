/*
 * Wraps a BigDecimal so money and rate values parsed from decimal strings are computed exactly
 * rather than as doubles. Chained instance calls mutate one object, e.g. new
 * Amount(rate).applyFactor(new Amount("100")).format(2). The static helpers and comparisons read
 * both arguments and never change them. Every string form goes through format(scale, roundingMode)
 * or toPlainString.
 */
package com.symedor.universal.framework.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 金额：可变的BigDecimal数值
 * <p>
 * The instance methods add/multiply/divide/applyFactor change this object and return it; the
 * static add/subtract leave their arguments alone and return a new Amount. The second int of
 * format/round/toScaledString is a BigDecimal rounding mode (1 = ROUND_DOWN, 4 = ROUND_HALF_UP);
 * without it ROUND_HALF_UP is used. Every text form is plain (no grouping, no exponent).
 */
public class Amount {

    /**
     * Used by format(scale) and toPlainString(scale): a half at the cut rounds away from zero, so
     * 2.345 at 2 places gives 2.35.
     */
    private static final int DEFAULT_ROUNDING_MODE = BigDecimal.ROUND_HALF_UP;

    private BigDecimal value;

    /**
     * @param value 数字字符串，如"0.085"；不是数字时抛出NumberFormatException
     */
    public Amount(String value) {
        // The string's scale is kept: "30.00" keeps two places and toString prints "30.00", while
        // comparisons ignore scale.
        this.value = new BigDecimal(value);
    }

    private Amount(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValue() {
        return value;
    }

    // ---------------------------------------------------------------- 运算（改变自身）

    /**
     * 加上other
     */
    public Amount add(Amount other) {
        value = value.add(other.value);
        return this;
    }

    /**
     * 乘以other
     */
    public Amount multiply(Amount other) {
        value = value.multiply(other.value);
        return this;
    }

    /**
     * 乘以系数，同multiply，如利率乘以"100"得到百分数
     */
    public Amount applyFactor(Amount factor) {
        return multiply(factor);
    }

    /**
     * 除以other；除不尽时保留34位有效数字。other为0时抛出ArithmeticException
     */
    public Amount divide(Amount other) {
        // DECIMAL128 keeps the quotient finite: 1 / 3 gives 0.333… to 34 digits instead of the
        // ArithmeticException a plain divide throws on a non-terminating result.
        value = value.divide(other.value, MathContext.DECIMAL128);
        return this;
    }

    // ---------------------------------------------------------------- 运算（返回新值）

    public static Amount add(Amount a, Amount b) {
        return new Amount(a.value.add(b.value));
    }

    public static Amount subtract(Amount a, Amount b) {
        return new Amount(a.value.subtract(b.value));
    }

    // ---------------------------------------------------------------- 比较

    /**
     * a是否大于b
     */
    public static boolean greaterThan(Amount a, Amount b) {
        // compareTo ignores scale, so "2.0" and "2.00" compare equal and neither is greater.
        return a.value.compareTo(b.value) > 0;
    }

    /**
     * 同greaterThan
     */
    public static boolean isGreaterThan(Amount a, Amount b) {
        return greaterThan(a, b);
    }

    /**
     * 同greaterThan
     */
    public static boolean isGreater(Amount a, Amount b) {
        return greaterThan(a, b);
    }

    /**
     * a是否小于b
     */
    public static boolean lessThan(Amount a, Amount b) {
        return a.value.compareTo(b.value) < 0;
    }

    // ---------------------------------------------------------------- 格式化

    /**
     * 保留scale位小数（四舍五入），如"8.55"按1位得"8.6"，"30"按2位得"30.00"
     */
    public String format(int scale) {
        return format(scale, DEFAULT_ROUNDING_MODE);
    }

    /**
     * 按指定舍入方式保留scale位小数
     *
     * @param scale        小数位数
     * @param roundingMode BigDecimal.ROUND_*
     */
    public String format(int scale, int roundingMode) {
        // Rounds with the given mode: "8.55" at 1 place gives "8.6" with ROUND_HALF_UP but "8.5"
        // with ROUND_DOWN.
        return value.setScale(scale, roundingMode).toPlainString();
    }

    /**
     * 同format(scale, roundingMode)
     */
    public String round(int scale, int roundingMode) {
        return format(scale, roundingMode);
    }

    /**
     * 同format(scale, roundingMode)
     */
    public String toScaledString(int scale, int roundingMode) {
        return format(scale, roundingMode);
    }

    /**
     * 同format(scale)
     */
    public String toPlainString(int scale) {
        return format(scale);
    }

    @Override
    public String toString() {
        // Prints the value at its current scale; multiply adds scales, so "0.085" times "100"
        // prints "8.500".
        return value.toPlainString();
    }
}
