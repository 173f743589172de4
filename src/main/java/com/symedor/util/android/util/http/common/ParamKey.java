/*
 * Collects the parameter names used as keys in HTTP requests and responses, so the code that
 * builds them and the code that parses them use the same strings.
 */
package com.symedor.util.android.util.http.common;

/**
 * HTTP请求与响应中使用的参数名
 * <p/>
 */


public class ParamKey {

    /**
     * These three response keys line up with the code, text and data fields of HttpMessage.
     */
    public final static String KEY_CODE = "code";
    public final static String KEY_TEXT = "text";
    public final static String KEY_DATA = "data";

    public final static String KEY_CLIENT = "client";
    public final static String KEY_TIMESTAMP = "timestamp";
    public final static String KEY_MOBILE = "mobile";
    public final static String KEY_CONTENT = "content";
    public final static String KEY_PRIORITY = "priority";


    public final static String KEY_AUTH_CODE_SMS = "auth_code_sms";

    public final static String KEY_AUTH_CODE_WEB = "auth_code_web";

    public static final String KEY_REMOTE_ADDR = "remote_addr";

    public static final String KEY_CUSTOM_PARAM = "custom_param_s";

    /**
     * 登录token
     */
    public static final String KEY_TOKEN = "token";
}
