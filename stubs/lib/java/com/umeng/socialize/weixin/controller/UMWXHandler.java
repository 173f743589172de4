package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * UMWXHandler, the WeChat platform handler.
 */
public class UMWXHandler extends UMSsoHandler {

    /**
     * The WeChat app id and secret are dropped, and setToCircle does nothing; the library's
     * handler uses them to reach WeChat.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** This handler shares to WeChat Moments instead of a friend. */
    public void setToCircle(boolean toCircle) {
    }
}
