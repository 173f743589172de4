package com.symedor.util.java.lang;

import android.util.Log;

import java.security.InvalidParameterException;
import java.text.NumberFormat;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 数值操作
 * 
 */
public class NumberUtil {

    /**
     * 数字正则
     */
    private static final String DIGIT_REGEX = "[0-9]";
    /**
     * 数字(数组)正则
     */
    private static final String DIGITS_REGEX = "[0-9]*";

    /**
     * 字符串转换Int
     * 
     * @param s 转换目标
     * @param defaultValue 默认值
     * @return Int
     */
    public static int toInt(String s, int defaultValue) {
        if (s != null) {
            int i = 10;
            // Only a lowercase "0x" prefix switches to base 16, and only that branch trims. "0x1F"
            // gives 31, while " 12" or "0X1F" fail and return the default.
            if (s.startsWith("0x")) {
                s = s.substring(2).trim();
                i = 16;
            }

            try {
                // Out-of-range text such as "0x80000000" also throws here and falls back to the
                // default.
                defaultValue = Integer.parseInt(s, (i));
            } catch (Exception ex) {
                Log.e(NumberUtil.class.getName(), ("s=" + s));
            }
        }

        return defaultValue;
    }

    /**
     * 字符串转换Long
     * 
     * @param s 转换目标
     * @param defaultValue 默认值
     * @return Long
     */
    public static long toLong(String s, long defaultValue) {
        if (s != null) {

            int i = 10;

            // Same prefix and trim rules as toInt, with long range.
            if (s.startsWith(("0x"))) {
                s = s.substring(2).trim();
                i = 16;
            }

            try {
                defaultValue = Long.parseLong(s, (i));
            } catch (Exception ex) {
                Log.e(NumberUtil.class.getName(), ("s=" + s));
            }
        }
        return defaultValue;
    }

    /**
     * 字符串转换Float
     * 
     * @param s 转换目标
     * @param defaultValue 默认值
     * @return Float
     */
    public static float toFloat(String s, float defaultValue) {
        if (s != null) {

            try {
                defaultValue = Float.parseFloat(s);
            } catch (Exception ex) {
                Log.e(NumberUtil.class.getName(), ("s=" + s));
            }
        }
        return defaultValue;
    }

    /**
     * 字符串转换Double
     * 
     * @param s 转换目标
     * @param def 默认值
     * @return double
     */
    public static double toDouble(String s, double def) {
        if (s != null) {

            try {
                def = Double.parseDouble(s);
            } catch (Exception ex) {
                Log.e(NumberUtil.class.getName(), ("s=" + s));
            }
        }
        return def;
    }

    /**
     * 乘方运算
     * 
     * @param base 底数
     * @param x 指数
     * @return 结果
     */
    public int power(int base, int x) {
        // Any x <= 0 gives 1. Results past int range wrap silently: power(2, 10) = 1024, but
        // power(2, 31) = -2147483648.
        return x > 0 ? this.power(base, x - 1) * base : 1;
    }

    /**
     * <p>
     * 生成(min :包括; max:包括)之间的随机数
     * </p>
     * NumberUtil.randomInt(0, 2147483646);
     * 
     * @param min 随机数最小值
     * @param max 随机数最大值
     * @return Random Number
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        // Both ends are inclusive because of the +1. max - min + 1 must be a positive int, or
        // nextInt throws IllegalArgumentException. randomInt(0, 2147483646) is the widest range
        // starting at zero.
        return rand.nextInt(max - min + 1) + min;
    }

    /**
     * 检查请求参数，如为负数则抛出异常
     * 
     * @param size 校验值
     * @throws InvalidParameterException 校验异常(输入负数抛出异常)
     */
    public static void checkNonNegative(int size) {

        // Zero passes; only negative values throw.
        if (size < 0) {
            throw new InvalidParameterException();
        }
    }

    /**
     * 是否为整数或带小数点的数
     * 
     * @param s 校验目标
     * @return boolean 校验结果
     */
    public static boolean isNumeric(final String s) {
        // Needs at least one digit and at most one decimal point, so "", "-", "." and "1.2.3"
        // do not match. A null s throws NullPointerException in matcher.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+(\\.\\d*)?|\\.\\d+)$");
        return pattern.matcher(s).matches();
    }

    /**
     * <p>
     * 是否是数字
     * </p>
     * 
     * @param target 校验目标
     * @return 校验结果
     */
    public static boolean isDigit(String target) {
        // Matches exactly one digit after trimming: "7" is true, "12" is false.
        return StringUtil.trimToEmpty(target).matches(DIGIT_REGEX);
    }

    /**
     * <p>
     * 是否是数字(数组)
     * </p>
     * 
     * @param target 校验目标
     * @return 校验结果
     */
    public static boolean isDigits(String target) {
        // Accepts any run of digits, including none, so null and "" return true.
        return StringUtil.trimToEmpty(target).matches(DIGITS_REGEX);
    }

    /**
     * 格式化百分比
     * 
     * @param p1 分子
     * @param p2 分母
     * @param fractiondigits 小数点后位数
     * @return 格式化后字符串
     */
    public static final String formatPercent(double p1, double p2, int fractiondigits) {
        String formatedPercentage = "0%";
        // A zero denominator returns "0%" whatever fractiondigits is.
        if (p2 != 0) {
            final NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setGroupingUsed(false);
            // The percent format multiplies by 100. For example, 1 / 3 with 2 digits gives
            // "33.33%" in an English default locale.
            nf.setMinimumFractionDigits(fractiondigits);
            formatedPercentage = nf.format(p1 / p2);
        }
        return formatedPercentage;
    }

    /**
     * 格式化数值
     * 
     * @param value 数字
     * @param maximumFractionDigits 最大小数位数
     * @return 格式化后字符串
     */
    public static final String formatNumber(double value, int maximumFractionDigits) {
        final NumberFormat nf = NumberFormat.getNumberInstance();
        // Uses the default locale with grouping on. For example, 1234.5678 with 2 digits gives
        // "1,234.57" in an English locale.
        nf.setMaximumFractionDigits(maximumFractionDigits);
        return nf.format(value);
    }
}
