package com.symedor.sharesdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.PopupWindow;

import com.symedor.universal.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares a web page (title, text, link and image) through ShareSDK. Without a platform the user picks one
 * on a share panel; the result of the share goes to the caller's PlatformActionListener.
 */
public enum SocialUtil {

    INSTANCE;

    /** ShareSDK name of WeChat (friends). */
    private static final String WECHAT = "Wechat";
    /** ShareSDK name of WeChat Moments. */
    private static final String WECHAT_MOMENTS = "WechatMoments";

    /**
     * Shows the share panel over the whole screen; the platform the user taps gets the share.
     */
    public void share(Activity activity, String title, String text, String url, String imgUrl,
                      PlatformActionListener listener) {
        showPanel(activity, activity.getWindow().getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT,
                title, text, url, imgUrl, listener);
    }

    /**
     * Shares straight to the named platform ("Wechat", "WechatMoments", ...); with no platform the user
     * picks one on the share panel.
     */
    public void share(Activity activity, String title, String text, String url, String imgUrl, String platform,
                      PlatformActionListener listener) {
        if (TextUtils.isEmpty(platform)) {
            share(activity, title, text, url, imgUrl, listener);
        } else {
            shareTo(platform, title, text, url, imgUrl, listener);
        }
    }

    /**
     * Like {@link #share(Activity, String, String, String, String, String, PlatformActionListener)}, but the
     * share panel is shown at the bottom of root, height pixels high.
     */
    public void myShare(Activity activity, View root, int height, String title, String text, String url,
                        String imgUrl, String platform, PlatformActionListener listener) {
        if (TextUtils.isEmpty(platform)) {
            showPanel(activity, root, height, title, text, url, imgUrl, listener);
        } else {
            shareTo(platform, title, text, url, imgUrl, listener);
        }
    }

    /**
     * Shows the share panel (one button per platform) at the bottom of root. A root that is not in a window
     * yet (a freshly inflated layout) cannot carry a popup, so the activity's window takes its place.
     */
    private void showPanel(Activity activity, View root, int height, final String title, final String text,
                           final String url, final String imgUrl, final PlatformActionListener listener) {
        View panel = LayoutInflater.from(activity).inflate(R.layout.social_share_panel, null);
        final PopupWindow popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);

        View.OnClickListener platformClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                String platform = v.getId() == R.id.social_share_wechat ? WECHAT : WECHAT_MOMENTS;
                shareTo(platform, title, text, url, imgUrl, listener);
            }
        };
        panel.findViewById(R.id.social_share_wechat).setOnClickListener(platformClick);
        panel.findViewById(R.id.social_share_wechat_moments).setOnClickListener(platformClick);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        };
        panel.findViewById(R.id.social_share_cancel).setOnClickListener(close);
        panel.findViewById(R.id.social_share_outside).setOnClickListener(close);

        View anchor = root.getWindowToken() != null ? root : activity.getWindow().getDecorView();
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares the page to the named platform. The image is a web address or a local file path.
     */
    private void shareTo(String platformName, String title, String text, String url, String imgUrl,
                         PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        if (!TextUtils.isEmpty(imgUrl)) {
            if (URLUtil.isNetworkUrl(imgUrl)) {
                params.setImageUrl(imgUrl);
            } else {
                params.setImagePath(imgUrl);
            }
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
