package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * SocializeConfig under its obfuscated name ay.
 */
public class ay {

    /** setPlatformOrder: the platforms offered, in this order. Nothing is offered here. */
    public void c(SHARE_MEDIA... platforms) {
    }
}
