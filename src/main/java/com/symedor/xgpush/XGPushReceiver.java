/*
 * Turns the push SDK's notification callbacks into posts on the default EventBus, so screens
 * registered there react without touching the SDK.
 */
package com.symedor.xgpush;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushShowedResult;

import de.greenrobot.event.EventBus;

/**
 * 推送消息接收：通知显示后发出EVENT_SHOWED（刷新账户），用户点击通知后发出EVENT_CLICKED（值为消息的自定义内容JSON）
 */
public class XGPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        // Nothing from the shown result is forwarded, only the fact that a notification appeared.
        EventBus.getDefault().post(new XGPushEvent(XGPushEvent.EVENT_SHOWED));
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        // getCustomContent is passed on unparsed; subscribers decode it.
        EventBus.getDefault().post(new XGPushEvent(XGPushEvent.EVENT_CLICKED, result.getCustomContent()));
    }
}
