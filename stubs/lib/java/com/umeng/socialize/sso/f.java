package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * QZoneSsoHandler under its obfuscated name f.
 */
public class f extends UMSsoHandler {

    public f(Activity activity, String appId, String appKey) {
    }
}
