/*
 * Static helpers for varargs arithmetic on BigDecimal, where each operation has its own rule for
 * null operands, plus rounding-mode constants that mirror BigDecimal's own. scale rescales a value
 * by dividing it by one, divideDefault hands off to divide with 24 decimals and half-up rounding,
 * and format2 renders a value through the pattern held by a BigDecimalFormat.
 */
package com.symedor.util.java.lang;

import com.symedor.util.java.ArgumentChecker;
import com.symedor.util.java.constant.BigDecimalFormat;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * BigDecimal的四则运算工具类
 * 
 */
public final class BigDecimalUtil {

    /**
     * 远离零方向取整
     */
    public static final int ROUND_UP = BigDecimal.ROUND_UP;
    /**
     * 向零方向取整
     */
    public static final int ROUND_DOWN = BigDecimal.ROUND_DOWN;

    /**
     * 向正无穷方向取整
     */
    public static final int ROUND_CEILING = BigDecimal.ROUND_CEILING;

    /**
     * 向负无穷方向取整
     */
    public static final int ROUND_FLOOR = BigDecimal.ROUND_FLOOR;

    /**
     * 四舍五入，大于等于0.5向上取整
     */
    public static final int ROUND_HALF_UP = BigDecimal.ROUND_HALF_UP;

    /**
     * 四舍五入，大于0.5向上取整
     */
    public static final int ROUND_HALF_DOWN = BigDecimal.ROUND_HALF_DOWN;

    /**
     * 四舍五入，等于0.5情况下：前一位为偶数则向下取整，前一位为奇数则向上取整
     */
    public static final int ROUND_HALF_EVEN = BigDecimal.ROUND_HALF_EVEN;

    /**
     * Number of decimal places divideDefault passes to divide.
     */
    private static final int DEFAULT_SCALE = 24;

    static public void main(String[] args) {
        // new BigDecimal(double) keeps the binary value just below -7.1, so ROUND_UP prints -8 and
        // ROUND_DOWN prints -7.
        System.out.println(scale(new BigDecimal(-7.1), 0, BigDecimal.ROUND_UP));
        System.out.println(scale(new BigDecimal(-7.1), 0, BigDecimal.ROUND_DOWN));
    }

    /**
     * 精度调整
     * 
     * @param bd BigDecimal
     * @param scale 小数位
     * @param roundingMode 精度方式
     * @return 计算结果
     */
    public static BigDecimal scale(BigDecimal bd, int scale, int roundingMode) {
        if (bd == null) {
            return null;
        }
        // Dividing by one at a given scale fixes the number of decimal places, for example 2.345
        // at scale 2 with ROUND_HALF_UP gives 2.35.
        return bd.divide(BigDecimal.ONE, scale, roundingMode);
    }

    /**
     * 加法
     * 
     * @param bds 被加数
     * @return 计算结果
     */
    public static BigDecimal sum(BigDecimal... bds) {
        BigDecimal result = BigDecimal.ZERO;

        if (bds.length == 0) {
            return result;
        }

        // A single argument comes back as it is, null included, whereas in longer lists null
        // entries are skipped.
        if (bds.length == 1) {
            result = bds[0];
            return result;
        }

        // Null entries add nothing, so sum(1, null, 2) gives 3.
        for (BigDecimal d : bds) {
            if (d != null) {
                result = result.add(d);
            }
        }

        return result;
    }

    /**
     * 减法
     * 
     * @param bds 被减数，减数
     * @return 计算结果
     */
    public static BigDecimal subtract(BigDecimal... bds) {
        BigDecimal result = BigDecimal.ZERO;

        if (bds.length == 0) {
            return result;
        }

        if (bds.length == 1) {
            result = bds[0];
            return result;
        }

        // A null first operand counts as zero, so subtract(null, 2) gives -2, and later null
        // operands are skipped.
        if (bds[0] != null) {
            result = bds[0];
        }

        for (int i = 1; i < bds.length; i++) {
            if (bds[i] != null) {
                result = result.subtract(bds[i]);
            }
        }
        return result;
    }

    /**
     * 乘法
     * 
     * @param bds 乘数
     * @return 计算结果
     */
    public static BigDecimal multiply(BigDecimal... bds) {
        // 如果存在空值，返回0
        BigDecimal result = BigDecimal.ONE;

        if (bds.length == 0) {
            return result;
        }

        if (bds.length == 1) {
            result = bds[0];
            return result;
        }

        // The product starts from one, so multiply(2, 3) gives 6, but any null operand makes the
        // whole result zero.
        for (BigDecimal d : bds) {
            if (d == null) {
                result = BigDecimal.ZERO;
                return result;
            }
            result = result.multiply(d);
        }
        return result;
    }

    /**
     * 除法(默认保留24位小数,四舍五入 <br>
     * <code>
     * a = 4.00 : b = 3
     * <br>
     * BigDecimal x = a / b = 1.333333333333333333333333
     * <br>
     * </code>
     * 
     * @param bds 除数，被除数
     * @return 计算结果
     */
    public static BigDecimal divideDefault(BigDecimal... bds) {
        return divide(DEFAULT_SCALE, ROUND_HALF_UP, bds);
    }

    /**
     * 除法<br>
     * 备注：除数为零时抛出ArithmeticException
     * 
     * @param scale 除法结果的小数位
     * @param roundingMode 精度方式
     * @param bds 除数，被除数
     * @return 计算结果
     */
    public static BigDecimal divide(int scale, int roundingMode, BigDecimal... bds) {
        BigDecimal result = BigDecimal.ONE;

        if (bds.length == 0) {
            return result;
        }

        // Null operands are replaced with zero inside the caller's own array, so a null divisor
        // ends in ArithmeticException.
        if (bds[0] == null) {
            bds[0] = BigDecimal.ZERO;
        }

        if (bds.length == 1) {
            result = bds[0];
            return result;
        }

        result = bds[0];

        for (int i = 1; i < bds.length; i++) {
            if (bds[i] == null) {
                bds[i] = BigDecimal.ZERO;
            }
            // Rounding happens after every step, so divide(2, ROUND_HALF_UP, 10, 3, 3) gives 3.33
            // and then 1.11.
            result = result.divide(bds[i], scale, roundingMode);
        }

        return result;
    }

    /**
     * 格式化数值
     * 
     * @param bd 数值
     * @param bdf 格式化定义
     * @return String 格式化后字符串
     */
    public static String format2(BigDecimal bd, BigDecimalFormat bdf) {
        // bdf is checked before bd, so a null format fails even when bd is null, and a null bd
        // then yields null.
        ArgumentChecker.notNull(bdf);
        if (bd == null) {
            return null;
        }

        DecimalFormat df = new DecimalFormat(bdf.value());

        return df.format(bd);
    }
}
