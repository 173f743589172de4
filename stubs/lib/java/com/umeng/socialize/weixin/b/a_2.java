package com.umeng.socialize.weixin.b;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * CircleShareContent under its obfuscated name a_2.
 */
public class a_2 extends BaseShareContent {
}
