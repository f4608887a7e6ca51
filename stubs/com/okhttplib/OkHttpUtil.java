/*
 * Stand-in for the okhttplib HTTP library, which no package registry serves: only the members
 * that the app calls, handing the HTTP work on to okhttp3. init(context)...build() sets the
 * defaults that every later Builder() starts from.
 */
package com.okhttplib;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static Builder defaults = new Builder();
    private static OkHttpClient defaultClient;

    private final Builder config;
    private final OkHttpClient client;

    private OkHttpUtil(Builder config, OkHttpClient client) {
        this.config = config;
        this.client = client;
    }

    public static Builder init(Context context) {
        return new Builder().makeDefault();
    }

    public static Builder Builder() {
        return defaults.copy();
    }

    public static OkHttpUtil getDefault() {
        return defaults.copy().build();
    }

    public HttpInfo doGetSync(HttpInfo info) {
        HttpUrl.Builder url = HttpUrl.get(info.url).newBuilder();
        for (Map.Entry<String, String> param : info.params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return execute(info, new Request.Builder().url(url.build()).get());
    }

    public HttpInfo doPostSync(HttpInfo info) {
        return execute(info, new Request.Builder().url(info.url).post(jsonBody(info)));
    }

    public HttpInfo doPutSync(HttpInfo info) {
        return execute(info, new Request.Builder().url(info.url).put(jsonBody(info)));
    }

    public HttpInfo doDeleteSync(HttpInfo info) {
        return execute(info, new Request.Builder().url(info.url).delete(jsonBody(info)));
    }

    /** Cancels every running call that carries this tag; the calls here are all synchronous. */
    public void cancelRequest(Object tag) {
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private RequestBody jsonBody(HttpInfo info) {
        MediaType type = MediaType.get("application/json; charset=" + config.requestEncoding);
        String json = info.paramJson == null ? "" : info.paramJson;
        return RequestBody.create(type, json.getBytes(Charset.forName(config.requestEncoding)));
    }

    private HttpInfo execute(HttpInfo info, Request.Builder request) {
        Call call = client.newCall(request.tag(config.requestTag).build());
        if (config.showHttpLog) {
            Log.d(TAG, call.request().method() + " " + call.request().url());
        }
        try (Response response = call.execute()) {
            String body = new String(response.body().bytes(), Charset.forName(config.responseEncoding));
            info.setResult(response.isSuccessful(), response.isSuccessful() ? body : "[" + response.code() + " " + response.message() + "]");
        } catch (IOException e) {
            // A cancelled call reads as a closed socket, whatever stage it was stopped at.
            info.setResult(false, call.isCanceled() ? "[Socket closed]" : "[" + e.getMessage() + "]");
        }
        if (config.showHttpLog) {
            Log.d(TAG, call.request().url() + " -> " + info.getRetDetail());
        }
        return info;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private boolean showHttpLog;
        private String responseEncoding = "UTF-8";
        private String requestEncoding = "UTF-8";
        private CookieJar cookieJar = CookieJar.NO_COOKIES;
        private Object requestTag;
        private boolean isDefault;

        private Builder makeDefault() {
            isDefault = true;
            return this;
        }

        private Builder copy() {
            Builder copy = new Builder();
            copy.connectTimeout = connectTimeout;
            copy.showHttpLog = showHttpLog;
            copy.responseEncoding = responseEncoding;
            copy.requestEncoding = requestEncoding;
            copy.cookieJar = cookieJar;
            return copy;
        }

        /** In seconds. */
        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setShowHttpLog(boolean showHttpLog) {
            this.showHttpLog = showHttpLog;
            return this;
        }

        public Builder setResponseEncoding(String responseEncoding) {
            this.responseEncoding = responseEncoding;
            return this;
        }

        public Builder setRequestEncoding(String requestEncoding) {
            this.requestEncoding = requestEncoding;
            return this;
        }

        public Builder setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public Builder setRequestTag(Object requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public OkHttpUtil build() {
            synchronized (OkHttpUtil.class) {
                if (isDefault || defaultClient == null) {
                    defaults = copy();
                    defaultClient = new OkHttpClient.Builder()
                            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                            .cookieJar(cookieJar)
                            .build();
                }
                return new OkHttpUtil(this, defaultClient);
            }
        }
    }
}
