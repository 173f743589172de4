package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * EmailHandler under its obfuscated name c_2.
 */
public class c_2 extends UMSsoHandler {
}
