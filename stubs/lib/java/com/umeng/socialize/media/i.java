package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * QQShareContent under its obfuscated name i.
 */
public class i extends BaseShareContent {
}
