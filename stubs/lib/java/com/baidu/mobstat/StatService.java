package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat): not the real library.
 * Only the members the app calls. No statistics are collected or sent: each call returns at once.
 */
public class StatService {

    private StatService() {
    }

    /** An event with its id and label. */
    public static void onEvent(Context context, String eventId, String label) {
    }

    /** An activity comes to the front. */
    public static void onResume(Context context) {
    }

    /** An activity leaves the front. */
    public static void onPause(Context context) {
    }

    /** A page (fragment) is shown. */
    public static void onPageStart(Context context, String pageName) {
    }

    /** A page (fragment) is left. */
    public static void onPageEnd(Context context, String pageName) {
    }
}
