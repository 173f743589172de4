package com.symedor.universal.provider.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ApiEndpoints;
import com.symedor.universal.util.EnvironmentConfig;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app is pointed at a local server the intended way: environment "test" plus the JVM proxy
 * settings, so the fixed test address is never dialled.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceImplTest {

    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + read(exchange.getRequestBody()));
                boolean known = exchange.getRequestURI().getPath().equals("/f/api/myAccount/myInfo");
                byte[] body = (known ? "{\"code\":0,\"text\":\"ok\",\"data\":{\"accountId\":\"7\",\"availableBalance\":12.5}}" : "down")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(known ? 200 : 500, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        EnvironmentConfig.getInstance().setEnvironment("test");
        SharedPrefs.init(RuntimeEnvironment.getApplication());
        SharedPrefs.getInstance().putString("token", "tok-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        EnvironmentConfig.getInstance().setEnvironment("development");
    }

    @Test
    public void providerCallReachesTheServerAndDeliversTheParsedAnswerOnTheMainThread() throws Exception {
        final Object[] result = new Object[2];
        ApiProviderFactory.create().getMyInfo(null, "tok-1", new HttpCallback() {
            @Override
            public void onResponse(HttpMessage message) {
                result[0] = message;
                result[1] = Thread.currentThread();
            }
        });
        awaitOnMainLooper(result);

        HttpMessage message = (HttpMessage) result[0];
        assertEquals(0, message.getCode());
        assertEquals("ok", message.getText());
        assertEquals("{\"accountId\":\"7\",\"availableBalance\":12.5}", message.getData());
        assertSame(Looper.getMainLooper().getThread(), result[1]);

        String[] request = requests.get(0).split("\n", 2);
        assertEquals("POST http://203.0.113.15:9101/f/api/myAccount/myInfo", request[0]);
        Map<String, String> form = parseForm(request[1]);
        assertEquals("tok-1", form.get("token"));
        assertEquals(ApiEndpoints.getCommonParams(), form.get("common"));
    }

    @Test
    public void serverErrorReachesOnErrorOnTheMainThread() throws Exception {
        final Object[] result = new Object[2];
        ApiProviderFactory.create().getCarousel(null, new HttpCallback() {
            @Override
            public void onError(Request request, Exception e) {
                result[0] = e;
                result[1] = Thread.currentThread();
            }
        });
        awaitOnMainLooper(result);

        assertEquals("HTTP 500", ((Exception) result[0]).getMessage());
        assertSame(Looper.getMainLooper().getThread(), result[1]);
    }

    private static void awaitOnMainLooper(Object[] result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result[0]);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }
}
