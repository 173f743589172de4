/*
 * Holds the logged-in session as a shared map with string keys. The user id, token and name are
 * read from it under the keys "id", "token" and "name".
 */
package com.symedor.util.project.session;

import android.util.Log;

import com.symedor.util.java.collection.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话
 */
public class UserSession {
    private static UserSession instance = null;         // 唯一实例

    // 会话信息
    private Map<String, Object> data = null;

    protected UserSession() {
        Log.d(this.getClass().getName(), "................" + this.getClass().getName() + "..................");
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public Map<String, Object> getData() {
        // When no map has been set, an empty one is created on the first call, so callers can put
        // entries straight into it.
        if (data == null) {
            data = new HashMap<>();
        }
        return data;
    }

    public void setData(Map<String, Object> data) {
        // Keeps the given map itself, so any later changes the caller makes to it show in the
        // session.
        this.data = data;
    }

    // 会话用户标识
    public String getUserId() {
        return MapUtil.getString(data, "id");
    }

    // 会话凭证
    public String getToken() {
        return MapUtil.getString(data, "token");
    }

    // 会话用户名
    public String getUserName() {
        return MapUtil.getString(data, "name");
    }
}
