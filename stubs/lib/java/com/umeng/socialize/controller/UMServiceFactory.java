package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * UMServiceFactory, which hands out the share service.
 */
public class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
