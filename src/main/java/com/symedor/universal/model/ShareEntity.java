/*
 * Has no setters, so its fields are filled by a parser that writes them directly. Each defaults to
 * "", so an omitted key reads as empty, and platformType names the platform to share to.
 */
package com.symedor.universal.model;

/**
 * 网页传来的分享内容
 */
public class ShareEntity {

    private String title = "";          // 标题
    private String desc = "";           // 描述
    private String link = "";           // 链接
    private String imgUrl = "";         // 图片地址
    private String platformType = "";   // 分享平台

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPlatformType() {
        return platformType;
    }
}
