package com.umeng.socialize.weixin.b;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * WeiXinShareContent under its obfuscated name c_2.
 */
public class c_2 extends BaseShareContent {
}
