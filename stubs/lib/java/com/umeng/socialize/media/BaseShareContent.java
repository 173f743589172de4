package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. The base
 * of the per-platform share contents, with the setters the app calls. Nothing is shared: the values
 * are accepted and dropped.
 */
public abstract class BaseShareContent implements UMediaObject {

    public void setTitle(String title) {
    }

    public void setShareContent(String text) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage image) {
    }
}
