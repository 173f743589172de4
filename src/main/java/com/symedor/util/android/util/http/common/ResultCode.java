/*
 * Defines the numeric result codes with their texts: 0 means success, -1 means failure and 1 means
 * an expired login token.
 */
package com.symedor.util.android.util.http.common;

/**
 * <p/>
 * 返回码
 */

public class ResultCode {
    public final static int SUCCESS = 0;
    public final static String SUCCESS_TEXT = "ok";
    public final static int FAIL = -1;
    public final static String FAIL_TEXT = "fail";


    /**
     * 登录token失效
     */
    public final static int TOKEN_INVALID = 1;
    /**
     * token失效
     */
    public final static String TOKEN_INVALID_TEXT = "token invaild";
}
