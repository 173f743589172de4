package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. The
 * share service, with the obfuscated member names the app calls. Nothing is shared: the content is
 * accepted and dropped.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    UMSocialService() {
    }

    /** getConfig */
    public SocializeConfig c() {
        return config;
    }

    /** setShareContent */
    public void a(String content) {
    }

    /** setShareMedia */
    public void a(UMediaObject media) {
    }

    /** setAppWebSite */
    public void d(String url) {
    }
}
