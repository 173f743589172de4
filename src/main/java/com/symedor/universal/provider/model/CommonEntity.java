/*
 * Builds the shared common parameter block, which pairs the client description singleton with an
 * auth bean. Each getInstance call stores AuthBean.getInstance() again before returning. The auth
 * part therefore follows whatever that call returns now, while the client part stays as set at
 * construction.
 */
package com.symedor.universal.provider.model;

/**
 * Description: 公共参数
 */

public class CommonEntity {

    /**
     * common : {"client":{"type":"android"},"auth":{"token":"<token>"}}
     */
    public static final String COMMON = "common";
    private ClientBean2 client;
    private AuthBean auth;

    private CommonEntity() {
        init();
    }

    public static CommonEntity getInstance() {
        // Runs on every call, so an auth value given to setAuth lasts only until the next
        // getInstance.
        Holder.INSTANCE.setAuth(AuthBean.getInstance());
        return Holder.INSTANCE;
    }

    private void init() {
        this.client = ClientBean2.getInstance();
        this.auth = AuthBean.getInstance();
    }

    public ClientBean2 getClient() {
        return client;
    }

    public void setClient(ClientBean2 client) {
        this.client = client;
    }

    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    private static class Holder {
        private static final CommonEntity INSTANCE = new CommonEntity();
    }
}
