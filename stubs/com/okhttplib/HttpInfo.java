/*
 * Stand-in for the okhttplib HTTP library, which no package registry serves: only the members
 * that the app calls. One request and, once OkHttpUtil has run it, its outcome.
 */
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {
    final String url;
    final Map<String, String> params;
    final String paramJson;
    private boolean successful;
    private String retDetail;

    private HttpInfo(Builder builder) {
        url = builder.url;
        params = builder.params;
        paramJson = builder.paramJson;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** True when the server answered with a 2xx status. */
    public boolean isSuccessful() {
        return successful;
    }

    /** The response body, or the reason of the failure in square brackets. */
    public String getRetDetail() {
        return retDetail;
    }

    void setResult(boolean successful, String retDetail) {
        this.successful = successful;
        this.retDetail = retDetail;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private String paramJson;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Sent as query parameters by GET. */
        public Builder addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /** Sent as an application/json body by POST, PUT and DELETE. */
        public Builder addParamJson(String json) {
            this.paramJson = json;
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
