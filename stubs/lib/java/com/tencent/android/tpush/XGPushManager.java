package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush): not the real library.
 * Only the member the app calls. This build registers no device for push, so there is nothing
 * to unregister.
 */
public class XGPushManager {

    private XGPushManager() {
    }

    /** Stops push messages to this device (logout). */
    public static void unregisterPush(Context context) {
    }
}
