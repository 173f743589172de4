package com.symedor.util.java.tool;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 小数精确计算工具类
 */
public class DecimalMath {
	
  // 默认除法运算精度
	private static final int DEFAULT_SCALE = 10;
	
  /**
   * 相加
   * 
   * @param value1
   *          加数
   * @param value2
   *          加数
   * @return 和
   */
  public static double add(final double value1, final double value2) {
    final BigDecimal b1 = new BigDecimal(Double.toString(value1));
    final BigDecimal b2 = new BigDecimal(Double.toString(value2));
    return b1.add(b2).doubleValue();
  }

  /**
   * 相加
   * 
   * @param value1
   *          加数
   * @param value2
   *          加数
   * @return 和
   */
  public static String add(final String value1, final String value2) {
    final BigDecimal b1 = new BigDecimal(value1);
    final BigDecimal b2 = new BigDecimal(value2);
    return b1.add(b2).toString();
  }

  /**
   * 减法
   * 
   * @param value1
   *          被减数
   * @param value2
   *          减数
   * @return 差
   */
  public static double subtract(final double value1, final double value2) {
    final BigDecimal b1 = new BigDecimal(Double.toString(value1));
    final BigDecimal b2 = new BigDecimal(Double.toString(value2));
    return b1.subtract(b2).doubleValue();
  }

  /**
   * 减法
   * 
   * @param value1
   *          被减数
   * @param value2
   *          减数
   * @return 差
   */
  public static String subtract(final String value1, final String value2) {
    final BigDecimal b1 = new BigDecimal(value1);
    final BigDecimal b2 = new BigDecimal(value2);
    return b1.subtract(b2).toString();
  }

  /**
   * 乘法
   * 
   * @param value1
   *          乘数
   * @param value2
   *          乘数
   * @return 积
   */
  public static double multiply(final double value1, final double value2) {
    final BigDecimal b1 = new BigDecimal(Double.toString(value1));
    final BigDecimal b2 = new BigDecimal(Double.toString(value2));
    return b1.multiply(b2).doubleValue();
  }

  /**
   * 乘法
   * 
   * @param value1
   *          乘数
   * @param value2
   *          乘数
   * @return 积
   */
  public static String multiply(final String value1, final String value2) {
    final BigDecimal b1 = new BigDecimal(value1);
    final BigDecimal b2 = new BigDecimal(value2);
    return b1.multiply(b2).toString();
  }

  /**
   * 两个参数的除法，使用默认精度
   * 
   * @param value1
   *          被除数
   * @param value2
   *          除数
   * @return 商
   */
  public static double divide(final double value1, final double value2) {
    return divide(value1, value2, DecimalMath.DEFAULT_SCALE);
  }

  /**
   * 两个参数的除法
   * 
   * @param value1
   *          被除数
   * @param value2
   *          除数
   * @param scale
   *          小数点后保留几位
   * @return 商
   */
  public static double divide(final double value1, final double value2,
      final int scale) {
    return divide(value1, value2, scale, BigDecimal.ROUND_HALF_EVEN);
  }

  /**
   * 提供(相对)精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，按roundingMode舍入
   * 
   * @param value1
   *          被除数
   * @param value2
   *          除数
   * @param scale
   *          小数点后保留几位
   * @param roundingMode
   *           舍入模式
   * @return 商
   */
  public static double divide(final double value1, final double value2,
      final int scale, final int roundingMode) {
    if (scale < 0)
      throw new IllegalArgumentException(
          "The scale must be a positive integer or zero"); //$NON-NLS-1$
    final BigDecimal b1 = new BigDecimal(Double.toString(value1));
    final BigDecimal b2 = new BigDecimal(Double.toString(value2));
    return b1.divide(b2, scale, roundingMode).doubleValue();
  }

  /**
   * 两个参数的除法，使用默认精度
   * 
   * @param value1
   *          被除数
   * @param value2
   *          除数
   * @return 商
   */
  public static String divide(final String value1, final String value2) {
    return divide(value1, value2, DecimalMath.DEFAULT_SCALE);
  }

  /**
   * 两个参数的除法
   * 
   * @param value1
   *          被除数
   * @param value2
   *          除数
   * @param scale
   *          小数点后保留几位
   * @return 商
   */
  public static String divide(final String value1, final String value2,
      final int scale) {
    return divide(value1, value2, scale,
        BigDecimal.ROUND_HALF_EVEN);
  }

  /**
   * 提供(相对)精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，按roundingMode舍入
   * 
   * @param value1
   *          被除数
   * @param value2
   *          除数
   * @param scale
   *          小数点后保留几位
   * @param roundingMode
   *           舍入模式
   * @return 商
   */
  public static String divide(final String value1, final String value2,
      final int scale, final int roundingMode) {
    if (scale < 0)
      throw new IllegalArgumentException(
          "The scale must be a positive integer or zero"); //$NON-NLS-1$
    final BigDecimal b1 = new BigDecimal(value1);
    final BigDecimal b2 = new BigDecimal(value2);
    return b1.divide(b2, scale, roundingMode).toString();
  }

  /**
   * 指定精度舍入（银行家舍入法）
   * 
   * @param value
   *          需要舍入的数字
   * @param scale
   *          小数点后保留几位
   * @return 舍入结果
   */
  public static double round(final double value, final int scale) {
    return DecimalMath.round(value, scale, BigDecimal.ROUND_HALF_EVEN);
  }

  /**
   * 指定精度舍入
   * 
   * @param value
   *          需要舍入的数字
   * @param scale
   *          小数点后保留几位
   * @param roundingMode
   *          舍入模式
   * @return 舍入结果
   */
  public static double round(final double value, final int scale,
      final int roundingMode) {
    if (scale < 0)
      throw new IllegalArgumentException(
          "The scale must be a positive integer or zero"); //$NON-NLS-1$
    final BigDecimal b1 = new BigDecimal(Double.toString(value));
    final BigDecimal b2 = b1.setScale(scale, roundingMode);
    return b2.doubleValue();
  }

  /**
   * 指定精度舍入（银行家舍入法）
   * 
   * @param value
   *          需要舍入的数字
   * @param scale
   *          小数点后保留几位
   * @return 舍入结果
   */
  public static String round(final String value, final int scale) {
    return DecimalMath.round(value, scale, BigDecimal.ROUND_HALF_EVEN);
  }

  /**
   * 指定精度舍入
   * 
   * @param value
   *          需要舍入的数字
   * @param scale
   *          小数点后保留几位
   * @param roundingMode
   *          舍入模式
   * @return 舍入结果
   */
  public static String round(final String value, final int scale,
      final int roundingMode) {
    if (scale < 0)
      throw new IllegalArgumentException(
          "The scale must be a positive integer or zero"); //$NON-NLS-1$
    final BigDecimal b1 = new BigDecimal(value);
    final BigDecimal b2 = b1.setScale(scale, roundingMode);
    return b2.toString();
  }

  /**
   * 加法，结果按银行家舍入法保留四位小数
   */
  public static double add4(final double value1, final double value2) {
    return round(add(value1, value2), 4);
  }

  /**
   * 乘法，结果按银行家舍入法保留四位小数，如 0.035 × 100 = 3.5
   */
  public static double multiply4(final double value1, final double value2) {
    return round(multiply(value1, value2), 4);
  }

  /**
   * 乘法，结果按银行家舍入法保留两位小数，如 0.0125 × 100 = 1.25
   */
  public static double multiply2(final double value1, final double value2) {
    return setScale(multiply(value1, value2), 2);
  }

  // 比较两个值的大小
  public static boolean isGreaterThan(final double value1, final double value2) {
    final BigDecimal b1 = new BigDecimal(Double.toString(value1));
    final BigDecimal b2 = new BigDecimal(Double.toString(value2));
    return b1.compareTo(b2) == 1;
  }

  // 比较两个值的大小，空字符串按 0 处理
  public static boolean isGreaterThan(String value1, String value2) {
    if (TextUtils.isEmpty(value1)) {
      value1 = "0";
    }
    if (TextUtils.isEmpty(value2)) {
      value2 = "0";
    }
    final BigDecimal b1 = new BigDecimal(value1);
    final BigDecimal b2 = new BigDecimal(value2);
    return b1.compareTo(b2) == 1;
  }

  // 比较两个值的大小
  public static boolean isLessThan(final double value1, final double value2) {
    final BigDecimal b1 = new BigDecimal(Double.toString(value1));
    final BigDecimal b2 = new BigDecimal(Double.toString(value2));
    return b1.compareTo(b2) == -1;
  }

  // 比较两个值的大小，空字符串按 0 处理
  public static boolean isLessThan(String value1, String value2) {
    if (TextUtils.isEmpty(value1)) {
      value1 = "0";
    }
    if (TextUtils.isEmpty(value2)) {
      value2 = "0";
    }
    final BigDecimal b1 = new BigDecimal(value1);
    final BigDecimal b2 = new BigDecimal(value2);
    return b1.compareTo(b2) == -1;
  }

  // 比较两个值是否相等
  public static boolean isEqual(final double value1, final double value2) {
    final BigDecimal b1 = new BigDecimal(Double.toString(value1));
    final BigDecimal b2 = new BigDecimal(Double.toString(value2));
    return b1.compareTo(b2) == 0;
  }

  // 比较两个值是否相等，空字符串按 0 处理
  public static boolean isEqual(String value1, String value2) {
    if (TextUtils.isEmpty(value1)) {
      value1 = "0";
    }
    if (TextUtils.isEmpty(value2)) {
      value2 = "0";
    }
    final BigDecimal b1 = new BigDecimal(value1);
    final BigDecimal b2 = new BigDecimal(value2);
    return b1.compareTo(b2) == 0;
  }

  /**
   * 提供精确的小数位处理，按舍入模式 6（ROUND_HALF_EVEN）舍入
   * 
   * @param value
   *          需要舍入的数字
   * @param scale
   *          小数点后保留几位
   * @return 舍入后的结果
   */
  public static double setScale(final double value, final int scale) {
    return setScale(value, scale, BigDecimal.ROUND_HALF_EVEN);
  }

  /**
   * 提供精确的小数位处理
   * 
   * @param value
   *          需要舍入的数字
   * @param scale
   *          小数点后保留几位
   * @param roundingMode
   *          舍入模式
   * @return 舍入后的结果
   */
  public static double setScale(final double value, final int scale,
      final int roundingMode) {
    if (scale < 0)
      throw new IllegalArgumentException(
          "The scale must be a positive integer or zero"); //$NON-NLS-1$
    final BigDecimal b1 = new BigDecimal(Double.toString(value));
    return b1.setScale(scale, roundingMode).doubleValue();
  }

  /**
   * 提供精确的小数位处理，按舍入模式 6（ROUND_HALF_EVEN）舍入
   * 
   * @param value
   *          需要舍入的数字
   * @param scale
   *          小数点后保留几位
   * @return 舍入后的结果
   */
  public static String setScale(final String value, final int scale) {
    return setScale(value, scale, BigDecimal.ROUND_HALF_EVEN);
  }

  /**
   * 提供精确的小数位处理
   * 
   * @param value
   *          需要舍入的数字
   * @param scale
   *          小数点后保留几位
   * @param roundingMode
   *          舍入模式
   * @return 舍入后的结果
   */
  public static String setScale(final String value, final int scale,
      final int roundingMode) {
    if (scale < 0)
      throw new IllegalArgumentException(
          "The scale must be a positive integer or zero"); //$NON-NLS-1$
    final BigDecimal b1 = new BigDecimal(value);
    return b1.setScale(scale, roundingMode).toString();
  }
}
