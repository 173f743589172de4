/*
 * Holds one parsed activity row; every field defaults to "", so a key missing from the response
 * gives an empty string rather than null.
 */
package com.ralmelor.symedor.model;

/**
 * 活动（/more/activityPageList的列表项）
 */
public class BannerInfo {

    /** 打开方式："1"网页，"2"项目 */
    private String type = "";
    /** 网页地址或项目ID */
    private String target = "";
    /**
     * The image shown for the row, passed to the adapter under the key "imageUrl".
     */
    private String imageUrl = "";
    /** "1"时显示状态标签 */
    private String status = "";
    private String statusName = "";

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
