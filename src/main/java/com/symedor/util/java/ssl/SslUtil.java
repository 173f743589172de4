/*
 * Installs, once per process, the socket factory of a TLS SSLContext as the default that
 * HttpsURLConnection uses.
 */
package com.symedor.util.java.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * SSL工具：为HttpsURLConnection准备TLS连接
 * <p>
 * The download threads call {@link #init()} before each HTTPS connection. The context uses the
 * platform's own key and trust managers, so certificates are checked as usual.
 * </p>
 */
public final class SslUtil {

    private static boolean initialized = false;

    private SslUtil() {
    }

    /**
     * 以TLS上下文作为HttpsURLConnection的默认SSLSocketFactory，只设置一次
     */
    public static synchronized void init() {
        // The flag is set only after the factory is installed, so a failed attempt is tried again
        // on the next call; synchronized keeps two threads from both installing.
        if (initialized) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            initialized = true;
        } catch (GeneralSecurityException e) {
            // Without a TLS context the connection keeps the platform default factory.
            e.printStackTrace();
        }
    }
}
