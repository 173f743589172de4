package com.symedor.util.android.util;

/**
 * Adding 0.5 before the int cast rounds to nearest for non-negative results; negative results
 * truncate toward zero.
 */
public class DensityUtil {
    /**
     * 通过设备Dpi对尺寸适配（相除）
     *
     * @param numericalVal 数值信息
     * @param dpi          Dpi信息
     * @return 相除后取整
     */
    public static int divideRounded(float numericalVal, float dpi) {
        // Example: 30 / 1.5 = 20.0 gives 20; 31 / 2 = 15.5 gives 16.
        return (int) (numericalVal/dpi + 0.5f);
    }

    /**
     * 通过设备Dpi对尺寸适配（相乘）
     *
     * @param numericalVal 数值信息
     * @param dpi          Dpi信息
     * @return 乘积后取整
     */
    public static int multiplyRounded(float numericalVal, float dpi) {
        // Example: 10 * 1.5 = 15.0 gives 15; 3 * 1.5 = 4.5 gives 5.
        return (int) (numericalVal*dpi + 0.5f);
    }

    /**
     * 根据设备Dpi除法取整
     * @param numericalValue 数值信息
     * @param dpi Dpi信息
     * @return 商值
     */
    public static int divideAndRound(float numericalValue, float dpi){
        return (int)(numericalValue/dpi+0.5f);
    }

    /**
     *根据设备Dpi乘法取整
     * @param numericalValue 数值信息
     * @param dpi Dpi信息
     * @return 积
     */
    public static int multiplyAndRound(float numericalValue, float dpi){
        return (int) (numericalValue*dpi + 0.5f);
    }
}
