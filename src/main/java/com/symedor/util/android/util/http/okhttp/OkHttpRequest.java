package com.symedor.util.android.util.http.okhttp;

import android.content.Context;

import com.symedor.util.android.util.http.common.ParamKey;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.ClientIdentity;

/**
 * Form POST for the providers built on IBaseProvider. sign(true) adds the client identity
 * (ParamKey.KEY_CLIENT, ClientIdentity) and the send time in milliseconds (ParamKey.KEY_TIMESTAMP)
 * after the caller's parameters. The answer is the {code, text, data} envelope, delivered like
 * HttpRequests does: on the main thread, a null Context or callback allowed.
 */
public class OkHttpRequest {

    private final HttpRequests.Builder request = HttpRequests.post();
    private boolean sign = false;

    private OkHttpRequest() {
    }

    public static OkHttpRequest builder() {
        return new OkHttpRequest();
    }

    public OkHttpRequest url(String url) {
        request.url(url);
        return this;
    }

    /**
     * A null value is sent as an empty string.
     */
    public OkHttpRequest param(String key, String value) {
        request.addParam(key, value);
        return this;
    }

    public OkHttpRequest sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public void execute(Context context, HttpCallback callback) {
        if (sign) {
            request.addParam(ParamKey.KEY_CLIENT, ClientIdentity.getInstance().getClientId());
            request.addParam(ParamKey.KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        }
        request.execute(context, callback);
    }
}
