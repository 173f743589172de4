package com.symedor.universal.provider.model;

import com.symedor.util.android.util.SharedPrefs;

/**
 * Description: 认证信息   {"token":"<token>"}
 */
public class AuthBean {

    private String token;   // 登录令牌，未登录时为""

    private AuthBean() {
    }

    /**
     * The one instance is refilled with the stored token on every call, so a login or logout is
     * seen by the next request.
     */
    public static AuthBean getInstance() {
        Holder.INSTANCE.token = SharedPrefs.getInstance().getToken();
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AuthBean INSTANCE = new AuthBean();
    }
}
