/*
 * Static helpers switch the app locale, read and write key-value strings, compare the installed
 * version with the one saved under KEY_VERSION, read login values and show toasts. Every storage
 * call goes through the SharedPrefs singleton, so it must be initialized before any of these
 * methods run. The Context arguments of the storage methods are never read. Version checks take
 * two steps: getVersionName and getSavedVersionName, then isVersionChanged.
 */
package com.ralmelor.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.SharedPrefs;

import java.util.Locale;

/**
 * 应用工具：语言配置、本地存储、版本、登录凭证、提示
 * <p/>
 * 本地存储使用应用的SharedPrefs（须先由Application初始化），参数中的Context不影响存储位置。
 */
public class AppUtils {

    /** 已记录的版本号（LaunchActivity保存） */
    private static final String KEY_VERSION = "versionApp";

    private AppUtils() {
    }

    /**
     * 切换应用的语言
     *
     * @param language 语言，如"zh"
     * @param country  国家/地区，如"CN"，可为""
     * @param variant  变体，可为""
     * @return 是否已切换；语言为空时不切换
     */
    public static boolean configure(Context context, String language, String country, String variant) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // The locale is set on the live Configuration object, and updateConfiguration then applies
        // it to these Resources with the current display metrics.
        config.locale = new Locale(language, country, variant);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }

    /**
     * 读取保存的字符串，未保存时返回defValue
     */
    public static String getString(Context context, String key, String defValue) {
        // The Context is ignored, so every caller shares one store no matter which Context it
        // passes.
        return SharedPrefs.getInstance().getString(key, defValue);
    }

    /**
     * 保存字符串
     */
    public static void putString(Context context, String key, String value) {
        SharedPrefs.getInstance().putString(key, value);
    }

    /**
     * 保存设置项，与putString相同
     */
    public static void putPreference(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * 当前安装的版本名称（versionName）
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details. A NameNotFoundException is turned into "",
            // so callers always get a non-null result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 上次启动时记录的版本名称，从未记录时为""
     */
    public static String getSavedVersionName(Context context) {
        return getString(context, KEY_VERSION, "");
    }

    /**
     * 版本是否变化（两者不相同）
     */
    public static boolean isVersionChanged(String version, String savedVersion) {
        // TextUtils.equals treats two nulls as equal. On first launch the saved value is "", so a
        // version of "1.2.0" compares as changed and the method returns true.
        return !TextUtils.equals(version, savedVersion);
    }

    /**
     * 统计事件的标签：应用的统计渠道
     */
    public static String getStatLabel(Context context) {
        // The value comes from the UserInfo singleton's getAddress, and the Context is not used.
        return UserInfo.getInstance().getAddress();
    }

    /**
     * 登录用户的标识（服务器以登录凭证识别用户），未登录时为""
     */
    public static String getUserId() {
        return SharedPrefs.getInstance().getUserId();
    }

    /**
     * 登录凭证，未登录时为""
     */
    public static String getToken() {
        return SharedPrefs.getInstance().getToken();
    }

    /**
     * 提示信息
     *
     * @param shortTime true为短时显示，false为长时显示
     */
    public static void showToast(String message, Context context, boolean shortTime) {
        // The message is shown right away, so call this on the main thread.
        Toast.makeText(context, message, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
