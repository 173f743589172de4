/*
 * Thin wrappers that read the login state from CommonUtils and format money strings through
 * MoneyFormat.
 */
package com.ralmelor.symedor.util;

import android.content.Context;

import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;

/**
 * 界面工具：登录状态、金额格式
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin(Context context) {
        // The Context is not used; the login state comes only from CommonUtils.
        return CommonUtils.isLoggedIn();
    }

    /**
     * 金额：千分位、两位小数，如"12345.6"为"12,345.60"
     */
    public static String formatMoney(String money) {
        return MoneyFormat.formatPriceFloat(money);
    }
}
