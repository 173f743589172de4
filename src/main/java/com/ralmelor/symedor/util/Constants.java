/*
 * Holds default locale settings for AppUtils.configure; the constructor is private because nothing
 * should be instantiated.
 */
package com.ralmelor.symedor.util;

/**
 * 应用常量
 */
public class Constants {

    /** 默认语言的国家/地区（与UserManager.CONFIG_NAME一起交给AppUtils.configure；同gg_fw_language_items_default） */
    public static final String CONFIG_PRIMARY = "CN";
    /** 默认语言的变体（无） */
    public static final String CONFIG_SECONDARY = "";

    private Constants() {
    }
}
