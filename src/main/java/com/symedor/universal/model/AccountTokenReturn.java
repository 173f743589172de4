/*
 * Response model carrying the token from login or registration; it reads "" when the response has
 * none.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

/**
 * 登录/注册返回的令牌
 */
public class AccountTokenReturn extends BaseReturn {

    private String token = "";

    public String getToken() {
        return token;
    }
}
