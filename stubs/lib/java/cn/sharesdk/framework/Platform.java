package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework): not the real library. Only the members
 * the app and its share helper need. Nothing is sent to a social network: share() tells the
 * listener at once that it went through (onComplete, action ACTION_SHARE) and hands it what was
 * shared.
 */
public class Platform {

    /** The action code of a share. */
    public static final int ACTION_SHARE = 9;

    /** Share type: a web page (title, text, link and image). */
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** The platform's name, for example "Wechat" or "WechatMoments". */
    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Shares the content: the listener's onComplete receives it as a map. */
    public void share(ShareParams params) {
        // Here onComplete runs at once and onError and onCancel are never called, unlike ShareSDK,
        // whose Platform shares over the network and reports the result later, including through
        // onError or onCancel.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, params.toMap());
        }
    }

    /** What to share: title, text, link and image. */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(params);
        }
    }
}
