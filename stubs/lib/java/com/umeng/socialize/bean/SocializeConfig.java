package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * SocializeConfig, the share settings.
 */
public class SocializeConfig {

    /** The platforms offered, in this order. Nothing is offered here. */
    public void setPlatformOrder(SHARE_MEDIA... platforms) {
    }
}
