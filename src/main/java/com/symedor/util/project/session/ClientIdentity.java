/*
 * Supplies the client id by turning the ClientBean singleton into JSON and encoding it with
 * TextCodec. The result is cached in one shared instance.
 */
package com.symedor.util.project.session;

import android.util.Log;

import com.symedor.util.java.codec.TextCodec;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.project.provider.util.ClientBean;

/**
 * 客户端标识
 */
public class ClientIdentity {
    public static final String clientType = "client";
    private static ClientIdentity instance = null;         // 唯一实例
    private String clientId = null;               // 客户端标识

    protected ClientIdentity() {
        Log.d(this.getClass().getName(), "................" + this.getClass().getName() + "..................");
    }

    public static synchronized ClientIdentity getInstance() {
        if (instance == null) {
            instance = new ClientIdentity();
        }
        return instance;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    // 客户端标识
    public String getClientId() {
        if (clientId == null) {
            // The id is computed only once, so later changes to ClientBean are not seen unless
            // setClientId(null) clears the cache first or a caller sets an id directly.
            clientId = TextCodec.encode(JsonUtil.toJson(ClientBean.getInstance()));
        }
        return clientId;
    }
}
