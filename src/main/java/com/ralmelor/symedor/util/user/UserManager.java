/*
 * Caches the logged-in user's profile fetched from the server, tagged with the token it was
 * fetched with. requestCheckStatus asks the API for the user's info and stores it with that token.
 * getUserInfo returns the cache only while that token is still the stored one, and otherwise the
 * session's own data. Both methods read login state from CommonUtils, and the cache lives in the
 * single instance handed out by getInstance.
 */
package com.ralmelor.symedor.util.user;

import com.ralmelor.framework.util.MessageCallback;
import com.ralmelor.symedor.model.UserInfo;
import com.squareup.okhttp.Request;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.common.ResultCode;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

/**
 * 用户设置和登录用户的信息
 */
public class UserManager {

    /** 默认语言（与Constants.CONFIG_PRIMARY、CONFIG_SECONDARY一起交给AppUtils.configure） */
    public static final String CONFIG_NAME = "zh";

    /** 用户状态检查完成（requestCheckStatus回调的消息） */
    public static final int MSG_STATUS_CHECKED = 10110001;

    private static UserManager instance = null;

    /** 最近一次取得的用户信息 */
    private UserInfo userInfo = null;

    /** 取得userInfo时使用的token */
    private String userInfoToken = null;

    private UserManager() {
    }

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 登录用户的信息：最近一次检查状态取得的，否则为程序保存的登录用户信息（SessionState）；未登录或尚未取得时为null
     */
    public UserInfo getUserInfo() {
        if (!CommonUtils.isLoggedIn()) {
            return null;
        }
        MyReturn myData = SessionState.getInstance().getMyData();
        // After a re-login the stored token differs, so the old profile is not returned; the
        // session data is turned into a UserInfo by writing it to JSON and reading that back.
        if (userInfo == null || userInfoToken == null || !userInfoToken.equals(SharedPrefs.getInstance().getToken())) {
            return myData != null ? JsonUtil.fromJson(JsonUtil.toJson(myData), UserInfo.class) : null;
        }
        return userInfo;
    }

    /**
     * 检查用户状态：已登录时从服务器取最新的用户信息。完成后（无论成败）在主线程回调
     * callback.onMessage(MSG_STATUS_CHECKED, 应答码, 用户信息)；未登录时立即回调，应答码为ResultCode.TOKEN_INVALID
     */
    public void requestCheckStatus(final MessageCallback callback) {
        if (!CommonUtils.isLoggedIn()) {
            callback.onMessage(MSG_STATUS_CHECKED, ResultCode.TOKEN_INVALID, null);
            return;
        }
        // Captured now so the cached profile is tagged with the token the request used, even if
        // the stored token changes before the response arrives.
        final String token = SharedPrefs.getInstance().getToken();
        ApiProviderFactory.create().getMyInfo(null, token, new HttpCallback() {
            @Override
            public void onResponse(HttpMessage message) {
                // Only a success replaces the cache; any other code passes the previously cached
                // profile, which may be null.
                if (message.getCode() == ResultCode.SUCCESS) {
                    userInfo = JsonUtil.fromJson(message.getData(), UserInfo.class);
                    userInfoToken = token;
                }
                callback.onMessage(MSG_STATUS_CHECKED, message.getCode(), userInfo);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                callback.onMessage(MSG_STATUS_CHECKED, ResultCode.FAIL, userInfo);
            }
        });
    }
}
