package com.symedor.util.android.util.http.okhttp.callback.config;

import com.symedor.util.android.util.http.okhttp.callback.RawCallback;

/**
 * Listener for a configuration file: the body is a plain JSON document, not the {code, text,
 * data} envelope, and reaches onResponse as a String.
 */
public class ConfigCallback extends RawCallback {
}
