package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's ShareSDK entry class (cn.sharesdk.framework): not the real library. Only
 * the member the app's share helper needs.
 */
public class ShareSDK {

    private ShareSDK() {
    }

    /** The platform of that name ("Wechat", "WechatMoments", ...). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
