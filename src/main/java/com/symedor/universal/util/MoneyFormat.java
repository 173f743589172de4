/*
 * Formats money, percentages and prices for display and computes a few related values. The percent
 * and amount methods wrap the input in Amount and read the result back with its format methods.
 * The price methods fill a format string from string resources with the value as a double, so
 * StringResources must be ready. Most methods treat null or empty input as "0".
 */
package com.symedor.universal.util;

import com.symedor.universal.R;
import com.symedor.universal.framework.util.Amount;
import com.symedor.util.android.util.StringResources;
import com.symedor.util.java.lang.StringUtil;

import java.math.BigDecimal;
import java.util.Date;

public class MoneyFormat {

    /**
     * 百分数：去两位小数
     */
    public static String toPercentTwoDecimals(String percent) {
        if (percent == null || percent.equals("")) {
            percent = "0";
        }
        Amount amount = new Amount(percent);
        // The input is a ratio that is multiplied by 100 before formatting, and then a percent
        // sign is appended.
        Amount temp = new Amount("100");
        amount.multiply(temp);
        return amount.format(2) + "%";
    }

    /**
     * 百分数：去一位小数
     */
    public static String toPercentOneDecimal(String percent) {
        if (percent == null || percent.equals("")) {
            percent = "0";
        }
        Amount amount = new Amount(percent);
        Amount temp = new Amount("100");
        amount.multiply(temp);
        return amount.format(1) + "%";
    }


    public static String stripTrailingZeros(String percent) {
        if (percent == null || percent.equals("")) {
            percent = "0";
        }
        // The pattern removes a dot only when every digit after it is zero: "12.00" becomes "12",
        // while "12.50" is left unchanged.
        return percent.replaceAll("[.]{1}[0]+$", "");
    }

    /**
     * 格式化rawAmountString 带上单位
     */
    public static String[] formatAmountWithUnit(String rawAmountString) {
        if (rawAmountString == null || rawAmountString.equals("")) {
            rawAmountString = "0";
        }
        Amount amount = new Amount(rawAmountString);
        // Values above 9999 are divided by 10000 and labelled with the ten-thousand unit, so
        // "25000" becomes 2.5 of that unit; 9999 and below keep the yuan unit. The returned array
        // always holds the number at index 0 and the unit at index 1.
        boolean bool = Amount.isGreaterThan(amount, new Amount("9999"));
        String unit = null;
        if (bool) {
            Amount temp = new Amount("10000");
            amount.divide(temp);
            unit = StringResources.getInstance().getString(R.string.str_ten_thousand);
        } else {
            unit = StringResources.getInstance().getString(R.string.str_unit_yuan);
        }
        String money = amount.format(2, 4);
        return new String[]{money, unit};
    }

    public static Double roundDouble(Double doubleValue, int newScale) {
        BigDecimal b = BigDecimal.valueOf(doubleValue);
        // ROUND_DOWN truncates toward zero, so 1.239 with scale 2 gives 1.23 and -1.239 gives
        // -1.23.
        return b.setScale(newScale, BigDecimal.ROUND_DOWN).doubleValue();
    }


    /*****************************
     * 价格
     *****************************/
    public static String formatPriceFloat(String rawAmountString) {
        if (rawAmountString == null || rawAmountString.equals("")) {
            rawAmountString = "0";
        }
        Amount amount = new Amount(rawAmountString);
        // Only the format resource differs among the three price methods; each passes the value as
        // a double.
        String price = String.format(StringResources.getInstance().getString(R.string.str_price_float_format),
                amount.getValue().doubleValue());
        return price;
    }

    public static String formatPriceInt(String rawAmountString) {
        if (rawAmountString == null || rawAmountString.equals("")) {
            rawAmountString = "0";
        }
        Amount amount = new Amount(rawAmountString);
        String price = String.format(StringResources.getInstance().getString(R.string.str_price_int_format),
                amount.getValue().doubleValue());
        return price;
    }

    public static String formatPrice(String rawAmountString) {
        if (rawAmountString == null || rawAmountString.equals("")) {
            rawAmountString = "0";
        }
        Amount amount = new Amount(rawAmountString);
        String price = String.format(StringResources.getInstance().getString(R.string.str_price_format),
                amount.getValue().doubleValue());
        return price;
    }

    /**
     * 时间差
     *
     * @param startTime yyyyMMddHHmmssSSS
     * @param endTime   yyyyMMddHHmmssSSS
     * @return 毫秒数，为负或无法解析时返回0
     */
    public static long getTimeDifference(String startTime, String endTime) {
        Date start = StringUtil.parseDateWithPattern(startTime, "yyyyMMddHHmmssSSS");
        Date end = StringUtil.parseDateWithPattern(endTime, "yyyyMMddHHmmssSSS");
        long differ = 0;
        if (start != null && end != null) {
            differ = end.getTime() - start.getTime();    // 得到两者的毫秒数
        }
        return differ >= 0 ? differ : 0;
    }

    /**
     * 不够位数的在小数点后面补0，超出位数的直接截断
     *
     * @param number 截取位数
     */
    public static String padDecimalPlaces(String value, int number) {
        int maxNumber;
        // Without a dot the text is returned unchanged. With one, the kept length is the dot's
        // index plus number plus 1: "3.1" with 3 is padded to "3.100", "3.14159" with 2 is cut to
        // "3.14", and number 0 keeps a trailing dot, giving "3.".
        if (!value.contains(".")) {
            maxNumber = value.length();
        } else {
            maxNumber = value.indexOf(".") + number + 1;
        }

        int needNumber = maxNumber - value.length();
        for (int i = 0; i < needNumber; i++) {
            value += "0";
        }
        return value.substring(0, maxNumber);
    }

    public static String toStringMaybeInt(float data, boolean needFloat) {
        String result = "";
        if (needFloat) {
            result = data + "";
        } else {
            // The int cast truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2"; with
            // needFloat set, 2.0 gives "2.0".
            result = (int) data + "";
        }
        return result;
    }

    public static String toStringMaybeInt(double data, boolean needFloat) {
        String result = "";
        if (needFloat) {
            result = data + "";
        } else {
            result = (int) data + "";
        }
        return result;
    }

}
