package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * UMServiceFactory under its obfuscated name d.
 */
public class d {

    private d() {
    }

    /** getUMSocialService */
    public static UMSocialService a(String descriptor) {
        return new UMSocialService();
    }
}
