/*
 * Does decimal arithmetic and comparisons for doubles and numeric strings by routing every operand
 * through BigDecimal. The double overloads convert each argument with Double.toString and return
 * doubleValue, while the String overloads parse the text directly and return BigDecimal.toString.
 * The shorter divide and setScale overloads fill in scale 10 and rounding mode 6 and then delegate
 * to the four- or three-argument version, so scale validation lives only there. No state is shared
 * between calls.
 */
package com.symedor.universal.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DecimalMath {

    /**
     * Digits after the decimal point that the two-argument divide overloads keep, so divide(1.0,
     * 3.0) gives 0.3333333333.
     */
    private static final int DEFAULT_SCALE = 10;

    //比较两个值的大小
    public static boolean isGreaterThan(double d1, double d2) {
        // Going through Double.toString turns 0.1 into the decimal 0.1 rather than the long binary
        // expansion new BigDecimal(0.1) would carry, so the comparison works on the digits a user
        // sees.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        // compareTo ignores scale, so 2.0 and 2.00 compare as equal here and in the other
        // comparisons; it returns only -1, 0 or 1.
        return b1.compareTo(b2) == 1;
    }

    public static boolean isGreaterThan(String d1, String d2) {
        // Null or empty text counts as zero, so isGreaterThan("", "-1") is true; any other
        // non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        if (TextUtils.isEmpty(d1)) {
            d1 = "0";
        }
        if (TextUtils.isEmpty(d2)) {
            d2 = "0";
        }
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.compareTo(b2) == 1;
    }

    //比较两个值的大小
    public static boolean isLessThan(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.compareTo(b2) == -1;
    }

    public static boolean isLessThan(String d1, String d2) {
        if (TextUtils.isEmpty(d1)) {
            d1 = "0";
        }
        if (TextUtils.isEmpty(d2)) {
            d2 = "0";
        }
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.compareTo(b2) == -1;
    }

    //比较两个值的大小
    public static boolean isEqual(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.compareTo(b2) == 0;
    }

    /**
     * Both sides empty compare as 0 against 0, so isEqual(null, "") is true, and isEqual("1.0",
     * "1") is true because scale is ignored.
     */
    public static boolean isEqual(String d1, String d2) {
        if (TextUtils.isEmpty(d1)) {
            d1 = "0";
        }
        if (TextUtils.isEmpty(d2)) {
            d2 = "0";
        }
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.compareTo(b2) == 0;
    }

    /**
     * 提供精确的加法运算。
     *
     * @param d1 被加数
     * @param d2 加数
     * @return 两个参数的和
     */
    public static double add(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        // Example: add(0.1, 0.2) sums 0.1 and 0.2 exactly to 0.3 before converting back, where
        // plain double addition gives 0.30000000000000004.
        return b1.add(b2).doubleValue();
    }

    public static String add(String d1, String d2) {
        // Unlike the comparisons, the String arithmetic methods give empty text no zero default,
        // so it throws NumberFormatException; BigDecimal.toString can also switch to exponent form
        // for small results, such as 1E-7.
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.add(b2).toString();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param d1 被减数
     * @param d2 减数
     * @return 两个参数的差
     */
    public static double subtract(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.subtract(b2).doubleValue();
    }

    public static String subtract(String d1, String d2) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.subtract(b2).toString();
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param d1 被乘数
     * @param d2 乘数
     * @return 两个参数的积
     */
    public static double multiply(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.multiply(b2).doubleValue();
    }

    public static String multiply(String d1, String d2) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        // The product's scale is the sum of both scales, so multiply("1.5", "2.00") returns
        // "3.000".
        return b1.multiply(b2).toString();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点以后10位，
     * 按舍入模式 6（ROUND_HALF_EVEN）舍入。
     *
     * @param d1 被除数
     * @param d2 除数
     * @return 两个参数的商
     */
    public static double divide(double d1, double d2) {
        return divide(d1, d2, DEFAULT_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算，按舍入模式 6（ROUND_HALF_EVEN）舍入
     *
     * @param d1    被除数
     * @param d2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divide(double d1, double d2, int scale) {
        return divide(d1, d2, scale, 6);
    }

    /**
     * 提供（相对）精确的除法运算
     *
     * @param d1           被除数
     * @param d2           除数
     * @param scale        表示表示需要精确到小数点以后几位。
     * @param roundingMode BigDecimal 的舍入模式
     * @return 两个参数的商
     */
    public static double divide(double d1, double d2, int scale, int roundingMode) {

        // A negative scale is rejected before dividing; a zero divisor still throws
        // ArithmeticException from BigDecimal.divide.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));

        // The quotient is rounded to exactly scale digits, so divide(2.0, 3.0, 2) gives 0.67.
        return b1.divide(b2, scale, roundingMode).doubleValue();

    }

    public static String divide(String d1, String d2) {
        return divide(d1, d2, DEFAULT_SCALE);
    }

    public static String divide(String d1, String d2, int scale) {
        return divide(d1, d2, scale, 6);
    }

    /**
     * 提供（相对）精确的除法运算
     *
     * @param d1           被除数
     * @param d2           除数
     * @param scale        表示表示需要精确到小数点以后几位。
     * @param roundingMode BigDecimal 的舍入模式
     * @return 两个参数的商
     */
    public static String divide(String d1, String d2, int scale, int roundingMode) {

        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);

        // Here the scale stays in the text, so divide("1", "4", 4) returns "0.2500" rather than
        // "0.25".
        return b1.divide(b2, scale, roundingMode).toString();

    }

    /**
     * 提供精确的小数位处理，按舍入模式 6（ROUND_HALF_EVEN）舍入
     *
     * @param d     需要舍入的数字
     * @param scale 表示表示需要精确到小数点以后几位
     * @return 舍入后的结果
     */
    public static double setScale(double d, int scale) {
        return setScale(d, scale, 6);
    }

    /**
     * 提供精确的小数位处理
     *
     * @param d            需要舍入的数字
     * @param scale        表示表示需要精确到小数点以后几位
     * @param roundingMode BigDecimal 的舍入模式
     * @return 舍入后的结果
     */
    public static double setScale(double d, int scale, int roundingMode) {

        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(d));
        // With mode 6, ties go to the even neighbour: setScale(2.345, 2) gives 2.34, while
        // setScale(2.355, 2) gives 2.36.
        return b1.setScale(scale, roundingMode).doubleValue();
    }

    public static String setScale(String d, int scale) {
        return setScale(d, scale, 6);
    }

    /**
     * 提供精确的小数位处理
     *
     * @param d            需要舍入的数字
     * @param scale        表示表示需要精确到小数点以后几位
     * @param roundingMode BigDecimal 的舍入模式
     * @return 舍入后的结果
     */
    public static String setScale(String d, int scale, int roundingMode) {

        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(d);
        // Widening the scale pads zeros in the returned text, so setScale("1.5", 3) returns
        // "1.500".
        return b1.setScale(scale, roundingMode).toString();
    }

    /**
     * 乘法，结果按 ROUND_HALF_EVEN 保留两位小数，如 0.0125 × 100 = 1.25
     */
    public static double multiply2(double d1, double d2) {
        // The product passes through a double before rounding: 0.01255 × 100 becomes 1.255 and
        // rounds half-even to 1.26.
        return setScale(multiply(d1, d2), 2);
    }
}
