package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * SinaSsoHandler, the Sina Weibo platform handler.
 */
public class SinaSsoHandler extends UMSsoHandler {
}
