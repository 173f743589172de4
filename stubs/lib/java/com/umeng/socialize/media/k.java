package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * TencentWbShareContent under its obfuscated name k.
 */
public class k extends BaseShareContent {
}
