/*
 * Holds one process-wide description of the client (platform, language, local identifier and an
 * Android sub-bean), which ClientIdentity turns into JSON to build its client id. The instance is
 * made on the first getInstance call, and its constructor runs refresh to read DeviceInfo,
 * UserInfo and AndroidBean. Values given through the setters last until the next refresh.
 */
package com.symedor.util.project.provider.util;

import com.symedor.util.android.DeviceInfo;
import com.symedor.util.android.UserInfo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 客户端信息
 */
public class ClientBean {
    /**
     * These are the platform names; refresh always picks PLATFORM_ANDROID.
     */
    public static final String PLATFORM_WEBSITE = "website";   // 网页
    public static final String PLATFORM_WECHAT = "wechat";     // 微信
    public static final String PLATFORM_IOS = "iOS";           // 苹果
    public static final String PLATFORM_ANDROID = "android";   // 安卓

    private static ClientBean instance = null;          // 唯一实例

    // 客户端信息
    private AndroidBean android = null;
    private String language = null;        // 语言
    private String type = null;            // 平台
    private String version = null;         // 版本
    private String localId = null;        // 本地标识

    private ClientBean() {
        refresh();
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    /**
     * Overwrites every field with values read fresh from the device and user singletons, including
     * any values given through the setters.
     */
    public void refresh() {
        this.android = AndroidBean.getInstance();
        this.language = DeviceInfo.getInstance().getLanguage2();// 手机语言
        this.type = ClientBean.PLATFORM_ANDROID;    // 平台
        this.version = UserInfo.getInstance().getNickName(); // 版本
        this.localId = DeviceInfo.getInstance().getMacAddress(); // 本地标识
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each build an
     * instance.
     */
    public static synchronized ClientBean getInstance() {
        if (instance == null) {
            instance = new ClientBean();
        }
        return instance;
    }

    public AndroidBean getAndroidBean() {
        return android;
    }

    public void setAndroidBean(AndroidBean android) {
        this.android = android;
    }


    /**
     * If a setter cleared the language to null, it is read again from DeviceInfo and kept; getType
     * and getVersion use the same null fallback.
     */
    public String getLanguage() {
        if (language == null) {
            language = DeviceInfo.getInstance().getLanguage2();
        }
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    public String getType() {
        if (type == null) {
            type = ClientBean.PLATFORM_ANDROID;
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getVersion() {
        if (version == null) {
            version = UserInfo.getInstance().getNickName();
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, including the nested AndroidBean.
        return ToStringBuilder.reflectionToString(this);
    }
}
