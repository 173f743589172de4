/*
 * Response model for the delivery address used on exchange orders. Each field defaults to an empty
 * string, so a key missing from the response reads as "" rather than null. The setters let the
 * fields be filled in locally.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

/**
 * 收货地址（兑换订单的收货人、手机号和地址）
 */
public class AccountCustomerAddressReturn extends BaseReturn {

    private String showName = "";   // 收货人
    private String mobile = "";     // 手机号
    private String address = "";    // 地址

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
