package com.symedor.universal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.symedor.universal.model.AccountTokenReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.EnvironmentConfig;
import com.symedor.universal.util.HexEncoder;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.HttpRequests;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.server.BackendStandIn;

/**
 * For the job tests: the backend stand-in, started once for the test JVM in its seeded state,
 * with the app pointed at it the way the README says (the "test" environment and the JVM's proxy
 * settings), so no request leaves this machine.
 */
public final class StandIn {

    /** A seeded user whose custodian account is open and active, with a card and a balance. */
    public static final String MOBILE = "13900000001";
    public static final String PASSWORD = "a123456";

    private static BackendStandIn server;
    private static final List<CountDownLatch> held = new ArrayList<>();

    private StandIn() {
    }

    /** Starts the stand-in if needed, resets it to its seed and points the app at it. */
    public static synchronized BackendStandIn start() {
        if (server == null) {
            try {
                server = BackendStandIn.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        EnvironmentConfig.getInstance().setEnvironment("test");
        for (CountDownLatch latch : held) {
            latch.countDown();
        }
        held.clear();
        appClient().interceptors().clear();
        settle();
        server.reset();
        forgetEarlierTests();
        return server;
    }

    /**
     * The tests of a class share one process: the screens an earlier test left open would still count as
     * started for the foreground check of ProjectBaseActivity and still hear the events on the
     * EventBus. A test starts as a new process would.
     */
    private static void forgetEarlierTests() {
        try {
            Field live = ProjectBaseActivity.class.getDeclaredField("liveActivities");
            live.setAccessible(true);
            ((List<?>) live.get(null)).clear();
            Field started = ProjectBaseActivity.class.getDeclaredField("startedCount");
            started.setAccessible(true);
            started.setInt(null, 0);
            Field background = ProjectBaseActivity.class.getDeclaredField("wentToBackground");
            background.setAccessible(true);
            background.setBoolean(null, false);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Screens the late answers of an earlier test asked for.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /**
     * Holds the app's requests to the path until the returned latch is counted down (or the next
     * {@link #start()}), so that their answers come after the others.
     */
    public static synchronized CountDownLatch hold(final String path) {
        final CountDownLatch latch = new CountDownLatch(1);
        held.add(latch);
        appClient().interceptors().add(chain -> {
            if (chain.request().urlString().contains(path)) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        });
        return latch;
    }

    /**
     * Answers the app's requests to the path, until the next {@link #start()}, as a server would
     * that sends the code and the data (JSON) in the usual envelope.
     */
    public static synchronized void answer(final String path, final int code, final String data) {
        appClient().interceptors().add(chain -> {
            if (!chain.request().urlString().contains(path)) {
                return chain.proceed(chain.request());
            }
            String body = "{\"code\":" + code + ",\"text\":\"refused\",\"data\":" + data + "}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        });
    }

    /** The exceptions that the app's event handlers throw from now on: EventBus only logs them. */
    public static List<Throwable> busErrors() {
        BusErrors errors = new BusErrors();
        EventBus.getDefault().register(errors);
        return errors.thrown;
    }

    /** EventBus calls its subscribers by reflection, so this one is a public class. */
    public static final class BusErrors {
        final List<Throwable> thrown = new CopyOnWriteArrayList<>();

        public void onEvent(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    /** The app's HTTP client, which every request of the app is made from. */
    private static OkHttpClient appClient() {
        try {
            Field client = HttpRequests.class.getDeclaredField("client");
            client.setAccessible(true);
            return (OkHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A control call to the stand-in (see BackendStandIn's header): its plain-text answer. */
    public static String control(String what) {
        return get("/__control/" + what);
    }

    /** A GET to the stand-in itself, not through the app: the answer's text. */
    public static String get(String pathAndQuery) {
        try {
            URL url = new URL("http://127.0.0.1:" + server.port() + pathAndQuery);
            try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** One stand-in call through the app's API client: the data of its successful answer. */
    public static String call(Consumer<HttpCallback> request) {
        String[] data = new String[1];
        request.accept(new HttpCallback() {
            @Override
            public void onResponse(HttpMessage message) {
                data[0] = message.getCode() == 0 ? message.getData() : "failed: " + message.getText();
            }
        });
        waitFor(() -> data[0] != null);
        if (data[0].startsWith("failed: ")) {
            throw new AssertionError(data[0]);
        }
        return data[0];
    }

    /** Logs the first seeded user in through the login API and stores the token as LoginActivity does. */
    public static void login() {
        login(MOBILE);
    }

    /** Logs a seeded user (password {@link #PASSWORD}) in as LoginActivity does. */
    public static void login(final String mobile) {
        final AtomicBoolean done = new AtomicBoolean();
        ApiProviderFactory.create().login(null, mobile, HexEncoder.stringToHex(PASSWORD), "", "", "1",
                new HttpCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        throw new AssertionError("login failed", e);
                    }

                    @Override
                    public void onResponse(HttpMessage message) {
                        SharedPrefs.getInstance().putString("token",
                                JsonUtil.fromJson(message.getData(), AccountTokenReturn.class).getToken());
                        SharedPrefs.getInstance().putString("account", mobile);
                        done.set(true);
                    }
                });
        waitFor(done::get);
    }

    /**
     * Runs the main looper until no request of the app is open and every answer has been handed
     * to its callback, including the requests those callbacks sent in turn.
     */
    public static void settle() {
        settle(0);
    }

    /** As {@link #settle()}, but for the given number of requests that are held open (see {@link #hold}). */
    public static void settle(int held) {
        Dispatcher calls = appClient().getDispatcher();
        boolean[] quietOnce = new boolean[1];
        waitFor(() -> {
            boolean quiet = calls.getRunningCallCount() == held && calls.getQueuedCallCount() == 0;
            boolean settled = quiet && quietOnce[0];
            quietOnce[0] = quiet;
            return settled;
        });
    }

    /** Runs the main looper until the condition holds: the stand-in answers on OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in's answer");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
