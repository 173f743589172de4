package com.symedor.universal.provider.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.symedor.universal.StandIn;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The provider through the real client, pointed at the backend stand-in the intended way
 * (environment "test" plus the JVM proxy settings), so the fixed test address is never dialled.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceImplTest {

    @Test
    public void providerCallReachesTheStandInAndDeliversTheParsedAnswerOnTheMainThread() {
        StandIn.start();
        StandIn.login();
        // Index 0 holds what the callback received, and index 1 holds the thread it ran on.
        final Object[] result = new Object[2];
        ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), new HttpCallback() {
            @Override
            public void onResponse(HttpMessage message) {
                result[0] = message;
                result[1] = Thread.currentThread();
            }
        });
        // waitFor only pumps the main looper. A callback run on another thread would still end the
        // wait, but it would then fail the assertSame below.
        StandIn.waitFor(() -> result[0] != null);

        HttpMessage message = (HttpMessage) result[0];
        assertEquals(0, message.getCode());
        // The data parses as MyReturn and carries the number of the user who logged in.
        assertEquals(StandIn.MOBILE, JsonUtil.fromJson(message.getData(), MyReturn.class).getMobile());
        assertSame(Looper.getMainLooper().getThread(), result[1]);
    }

    @Test
    public void unreachableServerReachesOnErrorOnTheMainThread() throws IOException {
        StandIn.start();
        int closedPort;
        // Binding to port 0 and closing the socket at once leaves a port that was just free, with
        // nothing listening on it, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        final Object[] result = new Object[2];
        ApiProviderFactory.create().getCarousel(null, new HttpCallback() {
            @Override
            public void onError(Request request, Exception e) {
                result[0] = e;
                result[1] = Thread.currentThread();
            }
        });
        StandIn.waitFor(() -> result[0] != null);

        // The refused connection arrives as an IOException.
        assertTrue(result[0] instanceof IOException);
        assertSame(Looper.getMainLooper().getThread(), result[1]);
    }
}
