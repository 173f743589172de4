package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. The base
 * of the per-platform share contents, with the obfuscated setter names the app calls. Nothing is
 * shared: the values are accepted and dropped.
 */
public abstract class BaseShareContent implements UMediaObject {

    /** setTitle */
    public void e(String title) {
    }

    /** setShareContent */
    public void b(String text) {
    }

    /** setTargetUrl */
    public void c(String targetUrl) {
    }

    /** setShareImage */
    public void a(UMImage image) {
    }
}
