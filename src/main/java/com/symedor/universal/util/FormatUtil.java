package com.symedor.universal.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额、小数的显示格式
 */
public class FormatUtil {

    /**
     * 金额：千分位，两位小数，如"12345.6" → "12,345.60"
     */
    public static String formatAmount(String amount) {
        return formatMoney(amount, 2);
    }

    /**
     * 金额：千分位，保留digits位小数，多余的位数直接截断（如"1.239"按2位得"1.23"）；digits小于0时按0位
     *
     * @param amount 金额字符串，空串按"0"
     */
    public static String formatMoney(String amount, int digits) {
        if (amount == null || amount.equals("")) {
            amount = "0";
        }
        DecimalFormat format = new DecimalFormat("#,##0");
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(new BigDecimal(amount));
    }

    /**
     * 小数：保留digits位小数（四舍五入），不加千分位，如8.55按1位得"8.6"
     */
    public static String formatDecimal(Double value, int digits) {
        return new BigDecimal(value.toString()).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
