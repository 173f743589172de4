/*
 * Lazily created singleton that copies model, brand, SDK version and release version from
 * DeviceInfo once, at the first getInstance call; every later call returns that same snapshot.
 */
package com.symedor.util.project.provider.util;

import com.symedor.util.android.DeviceInfo;

/**
 * 安卓设备信息，作为客户端信息中的"android"一项由Gson序列化为JSON（读取的是字段）
 */
public class AndroidBean {

    private static AndroidBean instance = null;     // 唯一实例

    private String model = null;            // 手机型号
    private String brand = null;            // 手机品牌
    private String sdkVersion = null;       // SDK版本
    private String releaseVersion = null;   // 系统版本

    private AndroidBean() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        this.model = deviceInfo.getModel();
        this.brand = deviceInfo.getBrand();
        this.sdkVersion = deviceInfo.getSdkVersion();
        this.releaseVersion = deviceInfo.getReleaseVersion();
    }

    /**
     * synchronized so two threads calling first cannot both build an instance and read DeviceInfo
     * twice.
     */
    public static synchronized AndroidBean getInstance() {
        if (instance == null) {
            instance = new AndroidBean();
        }
        return instance;
    }
}
