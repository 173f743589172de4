package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. The base
 * of the platform handlers, with addToSocialSDK under its obfuscated name d. No platform is added:
 * nothing is shared.
 */
public abstract class UMSsoHandler {

    /** addToSocialSDK */
    public void d() {
    }
}
