package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. The
 * share service, with the members the app calls. Nothing is shared: the content is accepted and
 * dropped.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMediaObject media) {
    }

    public void setAppWebSite(String url) {
    }
}
