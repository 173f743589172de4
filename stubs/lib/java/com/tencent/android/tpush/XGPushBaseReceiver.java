package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Tencent XG push's base receiver (com.tencent.android.tpush): not the real library.
 * Only what the app's receiver needs. The push service hands the app a notification it has shown,
 * or one the user has tapped, as a broadcast to the app's package with one of the two actions
 * below and the message's custom content; this base turns it into the matching result. No
 * registration and no server: a run hands the app a push by sending that broadcast.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** Action of the broadcast for a notification the push service has shown. */
    public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.SHOWED";

    /** Action of the broadcast for a notification the user has tapped. */
    public static final String ACTION_CLICKED = "com.tencent.android.tpush.action.CLICKED";

    /** Extra of the tapped broadcast: the message's custom content, a JSON text set by the sender. */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_SHOWED.equals(intent.getAction())) {
            onNotifactionShowedResult(context, new XGPushShowedResult());
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    /** A notification was shown. */
    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    /** The user tapped a notification. */
    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
