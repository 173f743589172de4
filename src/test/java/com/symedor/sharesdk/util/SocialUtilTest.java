/*
 * Robolectric test of SocialUtil.share: it opens a PopupWindow of platforms, a click on the WeChat
 * Moments entry shares the given title and URL, and the panel closes. The listener copies the
 * result map and adds the platform's name, so the assertions read what the share reported back.
 */
package com.symedor.sharesdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.symedor.universal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

@RunWith(RobolectricTestRunner.class)
public class SocialUtilTest {

    @Test
    public void platformPickedOnThePanelGetsTheSharedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // final because the anonymous listener writes into it. onError and onCancel leave it
        // empty, so a failed share shows up as null values in the assertions.
        final HashMap<String, Object> shared = new HashMap<String, Object>();
        PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                shared.putAll(res);
                shared.put("platform", platform.getName());
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        };

        SocialUtil.INSTANCE.share(activity, "【示例理财】A", "rate 8%", "http://x.example/p/15",
                "http://x.example/share_icon.png", listener);
        // The panel is found as the application's latest popup, which is the one share has just
        // shown.
        PopupWindow panel = shadowOf(activity.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.social_share_wechat_moments).performClick();
        // Idling the main looper runs what the click posted, including the listener callback,
        // before the map is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("WechatMoments", shared.get("platform"));
        assertEquals("【示例理财】A", shared.get("title"));
        assertEquals("http://x.example/p/15", shared.get("url"));
        assertEquals(false, panel.isShowing());
    }
}
