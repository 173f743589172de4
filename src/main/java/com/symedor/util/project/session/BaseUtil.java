/*
 * Base class with a login check on the token saved in SharedPrefs; a null or empty token counts as
 * logged out.
 */
package com.symedor.util.project.session;

import android.text.TextUtils;

import com.symedor.util.android.util.SharedPrefs;

/**
 * 工具基类，各项目的工具类继承此类
 */
public class BaseUtil {

    /**
     * 是否已登录：登录成功时保存令牌，退出登录时清空，所以有令牌即为已登录
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(SharedPrefs.getInstance().getToken());
    }
}
