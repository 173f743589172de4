package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK v4 (com.umeng.socialize): not the real library.
 * QQShareContent, what is shared to a QQ friend.
 */
public class QQShareContent extends BaseShareContent {
}
