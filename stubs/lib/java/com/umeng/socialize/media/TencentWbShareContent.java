package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * TencentWbShareContent, what is shared to Tencent Weibo.
 */
public class TencentWbShareContent extends BaseShareContent {
}
