package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * QZoneSsoHandler, the QQ Zone platform handler.
 */
public class QZoneSsoHandler extends UMSsoHandler {

    /**
     * The app id and key are dropped; the library's handler uses them to reach QQ Zone.
     */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
