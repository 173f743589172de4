package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. The base
 * of the platform handlers, with addToSocialSDK. No platform is added: nothing is shared.
 */
public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
