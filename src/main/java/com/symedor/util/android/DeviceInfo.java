/*
 * Holds device properties in one shared, lazily created instance. Model, brand, SDK level, OS
 * release and language are read from android.os.Build or the default Locale on the first get call
 * and then cached. The hardware identifiers and screen metrics are plain holders that stay null or
 * zero until set from outside. Any setter replaces a cached value, and setting null makes a
 * self-filling getter read its source again on the next call. The encoded id is derived from the
 * stored IMEI, so setImei must come before the first getEncodedId call.
 */
package com.symedor.util.android;

import android.util.Log;

import com.symedor.util.java.codec.TextCodec;

import java.util.Locale;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class DeviceInfo {

    private static DeviceInfo instance = null;

    /**
     * model.
     */
    private String model = null;

    /**
     * brand.
     */
    private String brand = null;

    /**
     * serialNumber.
     */
    private String serialNumber = null;

    /**
     * 设备ID.
     */
    private String deviceId = null;

    /**
     * MAC 地址.
     */
    private String macAddress = null;

    /**
     * IMEI.
     */
    private String imei = null;

    /**
     * SDK Version.
     */
    private String sdkVersion = null;

    /**
     * OS Version.
     */
    private String releaseVersion = null;

    /**
     * screenWidth.
     */
    private int screenWidth = 0;

    /**
     * language.
     */
    private String language = null;

    /**
     * IMEI的编码.
     */
    private String encodedId = null;

    /**
     * scale.
     */
    private double scale = 0;

    /**
     * 高.
     */
    private int screenHeight = 0;

    /**
     * dpi.
     */
    private int screenDpi = 0;

    /**
     * 像素 dpi.
     */
    private float xdpi = 0;

    /**
     * CPU数量.
     */
    private int cpuCores = 0;

    /**
     * 像素 dpi.
     */
    private float ydpi = 0;

    /**
     * Instantiates a new device info.
     */
    protected DeviceInfo() {
        // getClass gives the runtime class, so a subclass made through the protected constructor
        // logs its own name.
        Log.d(this.getClass().getName(), "................" + this.getClass().getName()
                + "..................");
    }

    /**
     * Gets the single instance of DeviceInfo.
     *
     * @return single instance of DeviceInfo
     */
    public synchronized static DeviceInfo getInstance() {
        // The method is synchronized, so threads that call it at the same time still share one
        // instance.
        if (null == instance) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * 获得手机型号.
     */
    public String getModel() {
        // Cached after the first read. A non-null value passed to setModel earlier takes
        // precedence over Build.MODEL.
        if (model == null) {
            model = android.os.Build.MODEL;
        }
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * 获得手机品牌.
     */
    public String getBrand() {
        if (brand == null) {
            brand = android.os.Build.BRAND;
        }
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * 获得手机serialNumber.
     */
    public String getSerialNumber() {
        // No fallback here: this value stays null until setSerialNumber is called, and the same
        // holds for the device id, MAC address and IMEI.
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * 获得DeviceID.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获得MAC地址.
     */
    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * 获得IMEI.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * 获得SDKVersion.
     */

    public String getSdkVersion() {
        if (sdkVersion == null) {
            // Stored as text, so API level 23 becomes "23".
            sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        }
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * 获得操作系统版本.
     */
    public String getReleaseVersion() {
        if (releaseVersion == null) {
            releaseVersion = String.valueOf(android.os.Build.VERSION.RELEASE);
        }
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    /**
     * getScreenWidth.
     */
    public int getScreenWidth() {
        // Returns 0 until setScreenWidth is called; this class never measures the screen, and the
        // same holds for the scale, height, dpi values and CPU count.
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 获得语言.
     */
    public String getLanguage2() {
        // The language code is read once, so a later change of the default Locale is not seen
        // unless setLanguage(null) clears the cache.
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * 获得IMEI的编码.
     */
    public String getEncodedId() {
        if (encodedId == null) {
            // Computed from imei on the first call and then cached, so a later setImei does not
            // change it; calling this before setImei passes null to TextCodec.encode.
            encodedId = TextCodec.encode(imei);
        }
        return encodedId;
    }

    public void setEncodedId(String encodedId) {
        this.encodedId = encodedId;
    }

    /**
     * getScale.
     */
    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * getScreenHeight.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * getScreenDpi.
     */
    public int getScreenDpi() {
        return screenDpi;
    }

    public void setScreenDpi(int screenDpi) {
        this.screenDpi = screenDpi;
    }

    /**
     * getXdpi.
     */
    public float getXdpi() {
        return xdpi;
    }

    public void setXdpi(float xdpi) {
        this.xdpi = xdpi;
    }

    /**
     * getCpuCores.
     */
    public int getCpuCores() {
        return cpuCores;
    }

    public void setCpuCores(int cpuCores) {
        this.cpuCores = cpuCores;
    }

    /**
     * getYdpi.
     */
    public float getYdpi() {
        return ydpi;
    }

    public void setYdpi(float ydpi) {
        this.ydpi = ydpi;
    }

    @Override
    public String toString() {
        // Reflection lists every field, including the IMEI, MAC address and device id, so the
        // output carries device identifiers.
        return ToStringBuilder.reflectionToString(this);
    }

}
