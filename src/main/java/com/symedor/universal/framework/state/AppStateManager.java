/*
 * Keeps one process-wide object holding the cached my-info JSON, the chosen rate-coupon position
 * and a page state, which screens read and overwrite through plain getters and setters. The
 * instance is created on the first getInstance call, and its fields start as null, -1 and 0.
 */
package com.symedor.universal.framework.state;

/**
 * 应用内存状态：缓存的我的信息JSON，选中的加息券位置，页面状态
 * <p/>
 * Held in memory only, so a new process starts with the initial values.
 */
public class AppStateManager {

    private static AppStateManager instance = null;

    /** 我的信息JSON，null表示尚未缓存 */
    private String myInfoJson = null;
    /** 选中的加息券位置，-1表示未选 */
    private int selectedRatePosition = -1;
    /** 页面状态，-1表示页面已关闭 */
    private int state = 0;

    private AppStateManager() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * an instance.
     */
    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public String getMyInfoJson() {
        return myInfoJson;
    }

    public void setMyInfoJson(String myInfoJson) {
        this.myInfoJson = myInfoJson;
    }

    public int getSelectedRatePosition() {
        return selectedRatePosition;
    }

    public void setSelectedRatePosition(int selectedRatePosition) {
        this.selectedRatePosition = selectedRatePosition;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
