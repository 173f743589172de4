package com.symedor.util.android.util.http.okhttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.symedor.universal.provider.model.CommonEntity;
import com.symedor.universal.util.ApiEndpoints;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.common.ParamKey;
import com.symedor.util.android.util.http.common.ResultCode;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.util.http.okhttp.callback.ObjectCallback;
import com.symedor.util.android.util.http.okhttp.callback.RawCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for the app's HTTP calls: post() sends the parameters as a form body, get() as the
 * query. Requests run on OkHttp's own threads; every callback is delivered on the main thread. A
 * null Context or a null callback is allowed (the request is still sent, the answer is dropped).
 */
public class HttpRequests {

    private static final OkHttpClient client = new OkHttpClient();

    public static Builder post() {
        return new Builder(true);
    }

    public static Builder get() {
        return new Builder(false);
    }

    /**
     * When the JVM proxy (http.proxyHost / http.proxyPort) is set at the time of the call, the
     * request goes through it and only through it. Left to ProxySelector.getDefault(), OkHttp
     * would also try the target directly after a failed proxy.
     */
    private static OkHttpClient client() {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost == null || proxyHost.length() == 0) {
            return client;
        }
        int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        return client.clone().setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
    }

    public static class Builder {
        private final boolean post;
        private String url;
        private final List<String[]> params = new ArrayList<>();
        private boolean commonParams = false;

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null value is sent as an empty string.
         */
        public Builder addParam(String key, String value) {
            params.add(new String[]{key, value == null ? "" : value});
            return this;
        }

        /**
         * true adds the shared parameters as the one field "common" (ApiEndpoints.getCommonParams),
         * the same field the Huifu calls add by hand.
         */
        public Builder withCommonParams(boolean commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        /**
         * The answer is parsed as the {code, text, data} envelope.
         */
        public void execute(Context context, HttpCallback callback) {
            send(callback);
        }

        /**
         * The answer is decoded as an image; onResponse gets the Bitmap.
         */
        public void execute(Context context, ObjectCallback callback) {
            send(callback);
        }

        /**
         * The answer body reaches onResponse as a String, unparsed.
         */
        public void execute(Context context, RawCallback callback) {
            send(callback);
        }

        private void send(final Object callback) {
            if (commonParams) {
                addParam(CommonEntity.COMMON, ApiEndpoints.getCommonParams());
            }
            Request.Builder request = new Request.Builder();
            if (post) {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (String[] param : params) {
                    form.add(param[0], param[1]);
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    throw new IllegalArgumentException("unexpected url: " + url);
                }
                HttpUrl.Builder query = httpUrl.newBuilder();
                for (String[] param : params) {
                    query.addQueryParameter(param[0], param[1]);
                }
                request.url(query.build()).get();
            }
            client().newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    deliver(callback, request, null, e);
                }

                @Override
                public void onResponse(Response response) {
                    Object result = null;
                    Exception error = null;
                    try {
                        result = read(callback, response);
                    } catch (Exception e) {
                        error = e;
                    }
                    deliver(callback, response.request(), result, error);
                }
            });
        }
    }

    /**
     * Turns the answer into what the callback type takes: an HttpMessage, a Bitmap or the body.
     */
    private static Object read(Object callback, Response response) throws IOException {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            if (callback instanceof ObjectCallback) {
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new IOException("not an image");
                }
                return bitmap;
            }
            String body = response.body().string();
            return callback instanceof HttpCallback ? parseMessage(body) : body;
        } finally {
            response.body().close();
        }
    }

    /**
     * Builds the message from the envelope: code (int), text, and data kept as text (a string
     * value as it is, an object or array as its JSON).
     */
    private static HttpMessage parseMessage(String body) {
        JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
        HttpMessage message = new HttpMessage();
        message.setContent(body);
        JsonElement code = envelope.get(ParamKey.KEY_CODE);
        message.setCode(code == null || code.isJsonNull() ? ResultCode.FAIL : code.getAsInt());
        message.setText(textOf(envelope.get(ParamKey.KEY_TEXT)));
        message.setData(textOf(envelope.get(ParamKey.KEY_DATA)));
        return message;
    }

    private static String textOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static void deliver(final Object callback, final Request request, final Object result, final Exception error) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof HttpCallback) {
                    if (error != null) {
                        ((HttpCallback) callback).onError(request, error);
                    } else {
                        ((HttpCallback) callback).onResponse((HttpMessage) result);
                    }
                } else if (callback instanceof ObjectCallback) {
                    if (error != null) {
                        ((ObjectCallback) callback).onError(request, error);
                    } else {
                        ((ObjectCallback) callback).onResponse(result);
                    }
                } else if (error != null) {
                    ((RawCallback) callback).onError(request, error);
                } else {
                    ((RawCallback) callback).onResponse(result);
                }
            }
        });
    }
}
