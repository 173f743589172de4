/*
 * Holds the account profile; @SerializedName maps the JSON keys customerName and
 * hasOpenThirdAccount onto differently named fields.
 */
package com.ralmelor.symedor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息（/myAccount/myInfo的应答数据，只取这些界面用到的字段）
 */
public class UserInfo {

    /** 姓名（实名） */
    @SerializedName("customerName")
    private String name = "";
    /**
     * No annotation is set, so this field is read from the JSON key "mobile".
     */
    private String mobile = "";
    /** 第三方（存管）账户：1已开通，0未开通 */
    @SerializedName("hasOpenThirdAccount")
    private int yeepayStatus = 0;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public int getYeepayStatus() {
        return yeepayStatus;
    }
}
