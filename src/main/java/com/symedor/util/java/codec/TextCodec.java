/*
 * Encodes text as a single-line Base64 string of its UTF-8 bytes, e.g. "ab" becomes "YWI="; text
 * must not be null.
 */
package com.symedor.util.java.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 文本编码：UTF-8字节的Base64（不换行），用于客户端标识等请求参数
 */
public final class TextCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private TextCodec() {
    }

    /**
     * @param text 文本
     * @return Base64文本
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
