package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's tapped-notification result (com.tencent.android.tpush): not the
 * real library. Made by {@link XGPushBaseReceiver} from the push service's broadcast.
 */
public class XGPushClickedResult {

    /**
     * Only the custom content is kept; the library's result also carries the message's id, title
     * and content.
     */
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The message's custom content (JSON), or null. */
    public String getCustomContent() {
        return customContent;
    }
}
