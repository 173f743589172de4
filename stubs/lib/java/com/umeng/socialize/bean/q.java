package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * SHARE_MEDIA under its obfuscated name q, with the platforms the app names.
 */
public enum q {
    QQ, QZONE, WEIXIN_CIRCLE, WEIXIN, SINA, TENCENT, EMAIL, SMS
}
