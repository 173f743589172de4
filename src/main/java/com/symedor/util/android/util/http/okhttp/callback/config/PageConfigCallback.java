package com.symedor.util.android.util.http.okhttp.callback.config;

/**
 * Listener for the page configuration (pages.json): an object keyed by page name, delivered to
 * onResponse as the body String.
 */
public class PageConfigCallback extends ConfigCallback {
}
