package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobile Statistics' StatService under its obfuscated name g, with onEvent
 * named a: not the real library.
 */
public class g {

    private g() {
    }

    /** StatService.onEvent */
    public static void a(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }
}
