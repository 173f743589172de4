package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. UMImage
 * under its obfuscated name z (the app only passes it on).
 */
public class z implements UMediaObject {
}
