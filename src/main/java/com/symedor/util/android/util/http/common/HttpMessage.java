/*
 * Holds the outcome of one HTTP exchange as a code, a status text, a content string and a data
 * string. The code starts at ResultCode.FAIL, so a message that is never marked reports failure.
 * Each string getter turns a null field into an empty string.
 */
package com.symedor.util.android.util.http.common;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 封装了HTTP请求响应的链接码 链接文本和内容
 */

public class HttpMessage {
    String content = null;
    int code = ResultCode.FAIL;
    String text = null;
    String data = null;

    public String getContent() {
        // The empty string is stored back, so later reads and toString see "" rather than null.
        if (this.content == null) {
            this.content = "";
        }
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getText() {
        if (this.text == null) {
            this.text = "";
        }
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getData() {
        if (this.data == null) {
            this.data = "";
        }
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
