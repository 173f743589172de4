package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * UMWXHandler under its obfuscated name a_2.
 */
public class a_2 extends UMSsoHandler {

    public a_2(Context context, String appId, String appSecret) {
    }

    /** setToCircle: this handler shares to WeChat Moments instead of a friend. */
    public void d(boolean toCircle) {
    }
}
