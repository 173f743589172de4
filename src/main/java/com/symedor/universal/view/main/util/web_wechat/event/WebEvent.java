/*
 * EventBus payload for the web page screen: a KeyValue keyed by one of these constants, carrying
 * the value that each constant describes.
 */
package com.symedor.universal.view.main.util.web_wechat.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * WEB页面事件。网页脚本接口（JavaScriptSymedor）发出的事件由 WebActivity 处理，
 * 两边的名字不同，所以后一组名字与前一组取相同的值。Keys are random per process.
 */
public class WebEvent extends KeyValue {

    /**
     * 设置页面标题，值为标题
     */
    public static final String TITLE = UUID.randomUUID().toString();

    /**
     * 关闭页面
     */
    public static final String CLOSE = UUID.randomUUID().toString();

    /**
     * 立即分享，值为含"share"的JSON
     */
    public static final String SHARE = UUID.randomUUID().toString();

    /**
     * 页面参数，值为含"share"的JSON，可分享时显示分享菜单
     */
    public static final String APP_PARAMS = UUID.randomUUID().toString();

    /**
     * 微信分享失败
     */
    public static final String SHARE_FAIL = UUID.randomUUID().toString();

    /**
     * 分享结果，值为含"code"的JSON
     */
    public static final String SHARE_RESULT = UUID.randomUUID().toString();

    /**
     * Each alias below holds the same string object as its partner above, so an event posted under
     * SET_TITLE matches a check for TITLE, and the same holds for each other pair.
     */
    public static final String SET_TITLE = TITLE;

    public static final String GO_BACK = CLOSE;

    public static final String SHARE_DATA = SHARE;

    public static final String SHARE_READY = APP_PARAMS;

    public static final String SHARE_ERROR = SHARE_FAIL;

    public WebEvent(String key) {
        super(key);
    }

    public WebEvent(String key, Object value) {
        super(key, value);
    }
}
