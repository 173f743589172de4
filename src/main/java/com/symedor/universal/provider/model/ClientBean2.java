/*
 * Holds the client description sent with requests: an Android device bean, a client type fixed to
 * "android", and a local id read from the device's MAC address. One lazily built shared instance
 * is filled by init, and the setters let callers overwrite any field afterwards.
 */
package com.symedor.universal.provider.model;

import com.symedor.util.android.DeviceInfo;
import com.symedor.util.project.provider.util.AndroidBean;

/**
 * Description: 客户端类型   "android"
 */

public class ClientBean2 {

    /**
     * client : {"type":"android"}
     */
    public static final String CLIENT_TYPE_ANDROID = "android";//客户端类型   "android"
    private AndroidBean android;

    private String type;

    private String localId;

    /**
     * Runs init once, when getInstance first touches Holder.
     */
    private ClientBean2() {
        init();
    }

    public static ClientBean2 getInstance() {
        return Holder.INSTANCE;
    }

    /*usage:初始化android信息*/
    public void init() {
        // init is public, so calling it again resets all three fields and discards values set
        // through the setters.
        this.android = AndroidBean.getInstance();
        this.type = CLIENT_TYPE_ANDROID;
        this.localId = DeviceInfo.getInstance().getMacAddress();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public AndroidBean getAndroid() {
        return android;
    }

    public void setAndroid(AndroidBean android) {
        this.android = android;
    }

    /**
     * The JVM builds INSTANCE the first time Holder is used, so construction is lazy and happens
     * once without explicit locking.
     */
    private static class Holder {
        public static final ClientBean2 INSTANCE = new ClientBean2();
    }
}
