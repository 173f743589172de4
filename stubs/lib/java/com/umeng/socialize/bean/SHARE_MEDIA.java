package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * The platforms to share to: only those the app names.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN_CIRCLE, WEIXIN, SINA, TENCENT, EMAIL, SMS
}
