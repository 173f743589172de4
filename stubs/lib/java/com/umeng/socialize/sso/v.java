package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * UMQQSsoHandler under its obfuscated name v.
 */
public class v extends UMSsoHandler {

    public v(Activity activity, String appId, String appKey) {
    }
}
