package com.symedor.util.android.util.http.okhttp.callback;

import android.util.Log;

import com.squareup.okhttp.Request;

/**
 * Listener for a request whose body is used as it is. onResponse gets the body as a String; both
 * methods run on the main thread.
 */
public class RawCallback {

    public void onResponse(Object response) {
    }

    public void onError(Request request, Exception e) {
        Log.e(RawCallback.class.getName(), "request failed: " + (request == null ? "" : request.urlString()), e);
    }
}
