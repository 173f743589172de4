/*
 * Holds one banner's image address, click type and target as passed to the constructor; with no
 * setters, an item never changes after SimpleFlashView creates it.
 */
package com.symedor.util_view_pager.flash_view.model;

/**
 * 一张banner：图片地址，点击类型和目标
 */
public class BannerItem {
    private String imageUrl;
    /**
     * 点击类型，目标的含义由使用者决定
     */
    private int type;
    private String target;

    public BannerItem(String imageUrl, int type, String target) {
        this.imageUrl = imageUrl;
        this.type = type;
        this.target = target;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }
}
