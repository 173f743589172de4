package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * EmailHandler, the e-mail platform handler.
 */
public class EmailHandler extends UMSsoHandler {
}
