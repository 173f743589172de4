package com.symedor.util.android.util.http.okhttp.callback;

import android.util.Log;

import com.squareup.okhttp.Request;

/**
 * Listener for a request that answers with an image. onResponse gets the decoded
 * android.graphics.Bitmap; a body that is not an image goes to onError. Both run on the main
 * thread.
 */
public class ObjectCallback {

    public void onResponse(Object response) {
    }

    public void onError(Request request, Exception e) {
        Log.e(ObjectCallback.class.getName(), "request failed: " + (request == null ? "" : request.urlString()), e);
    }
}
