/*
 * Keeps one lazily created instance that forwards screen width and height to the DeviceInfo
 * singleton, and a static update flag that anyone can read or write.
 */
package com.ralmelor.framework.core;

import com.symedor.util.android.DeviceInfo;

/**
 * 应用状态：屏幕尺寸记入DeviceInfo（请求和界面从那里读取），以及是否有待处理的更新
 */
public class AppState {

    /** 是否有更新待处理（有更新时启动页的返回键退出应用） */
    public static boolean hasUpdate = false;

    private static AppState instance = null;

    private AppState() {
    }

    /**
     * The method is synchronized, so two threads calling it at the same time still get the same
     * instance.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public void setScreenWidth(int screenWidth) {
        DeviceInfo.getInstance().setScreenWidth(screenWidth);
    }

    public void setScreenHeight(int screenHeight) {
        DeviceInfo.getInstance().setScreenHeight(screenHeight);
    }
}
