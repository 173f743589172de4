package com.symedor.util.android.util.http.okhttp.callback;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.symedor.util.android.util.http.common.HttpMessage;

/**
 * Listener for a request whose answer is the {code, text, data} envelope. Both methods run on the
 * main thread. Callers override what they need; the defaults ignore the answer and log the error.
 */
public class HttpCallback {

    /**
     * The parsed answer. Any HTTP 2xx answer in envelope form lands here, whatever its code.
     */
    public void onResponse(HttpMessage message) {
    }

    /**
     * No answer could be had: I/O failure, a non-2xx status, or a body that is not the envelope.
     */
    public void onError(Request request, Exception e) {
        Log.e(HttpCallback.class.getName(), "request failed: " + (request == null ? "" : request.urlString()), e);
    }
}
