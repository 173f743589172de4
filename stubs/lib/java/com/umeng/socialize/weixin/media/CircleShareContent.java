package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * CircleShareContent, what is shared to WeChat Moments.
 */
public class CircleShareContent extends BaseShareContent {
}
