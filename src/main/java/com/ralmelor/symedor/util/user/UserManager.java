package com.ralmelor.symedor.util.user;

/**
 * 用户设置
 */
public class UserManager {

    /** 默认语言（与Constants.CONFIG_PRIMARY、CONFIG_SECONDARY一起交给AppUtils.configure） */
    public static final String CONFIG_NAME = "zh";

    private UserManager() {
    }
}
