package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library. What the
 * share service accepts as media: the image and the per-platform share contents.
 */
public interface UMediaObject {
}
