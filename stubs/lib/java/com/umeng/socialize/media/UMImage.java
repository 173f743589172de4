package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. UMImage,
 * the image to share (the app only passes it on).
 */
public class UMImage implements UMediaObject {
}
