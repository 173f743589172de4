package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's shown-notification result (com.tencent.android.tpush): not the
 * real library. Made by {@link XGPushBaseReceiver} from the push service's broadcast; the app
 * reads none of its members.
 */
public class XGPushShowedResult {

    /**
     * Holds nothing, unlike the library's result, which carries the shown message's id, title and
     * content.
     */
    XGPushShowedResult() {
    }
}
