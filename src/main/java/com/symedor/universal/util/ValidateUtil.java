/*
 * Checks user input; at present this only tests whether a string is a mainland mobile number.
 */
package com.symedor.universal.util;

import java.util.regex.Pattern;

/**
 * 输入校验（身份证号见 IdCardUtil.isValid）
 */
public class ValidateUtil {

    /**
     * 11位大陆手机号：1开头，第二位3-9
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为11位手机号，如"13812345678"
     */
    public static boolean isMobileNumber(String number) {
        // Null gives false instead of throwing, and matches() needs the whole string to fit, so
        // spaces or a "+86" prefix fail.
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }
}
