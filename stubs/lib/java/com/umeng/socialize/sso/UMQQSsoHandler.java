package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * UMQQSsoHandler, the QQ platform handler.
 */
public class UMQQSsoHandler extends UMSsoHandler {

    /**
     * The app id and key are dropped; the library's handler uses them to reach QQ.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
