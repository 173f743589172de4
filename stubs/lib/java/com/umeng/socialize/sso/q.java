package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * SinaSsoHandler under its obfuscated name q.
 */
public class q extends UMSsoHandler {
}
