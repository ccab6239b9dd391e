/*
 * Implements an OkHttp interceptor that signs each outgoing request. On every call it asks
 * HMACSHA256.getMapHeaders for a header map keyed by the request's HTTP method. It appends those
 * pairs to the request's existing headers and passes the rebuilt request down the chain. Instances
 * come only from the nested Builder.
 */
package com.zalmenex.www.dealerportal.Network;

import com.zalmenex.www.dealerportal.Utils.HMACSHA256;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicParamsInterceptor implements Interceptor {

    Map<String, String> headerParamsMap = new HashMap<>();

    /**
     * Private, so the nested Builder is the only way to get an instance.
     */
    private BasicParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        Headers.Builder headerBuilder = request.headers().newBuilder();
        // The map is rebuilt for every request from the method string, for example "GET" or
        // "POST", so headers track the current request.
        headerParamsMap = HMACSHA256.getMapHeaders(request.method());
        // With an empty map the request keeps its original headers and goes on unchanged.
        if (headerParamsMap.size() > 0) {
            for (Map.Entry<String, String> entry : headerParamsMap.entrySet()) {
                // Headers.Builder.add appends rather than replaces, so a name already on the
                // request ends up with two values.
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
            requestBuilder.headers(headerBuilder.build());
        }
        return chain.proceed(requestBuilder.build());
    }

    public static class Builder {
        /**
         * Each Builder owns one interceptor, and build returns that same instance every time.
         */
        BasicParamsInterceptor interceptor = new BasicParamsInterceptor();
        public Builder addHeaderParam(String key, String value) {
            interceptor.headerParamsMap.put(key, value);
            return this;
        }

        public Builder addHeaderParamsMap(Map<String, String> headerParams) {
            interceptor.headerParamsMap.putAll(headerParams);
            return this;
        }

        public BasicParamsInterceptor build() {
            return interceptor;
        }
    }
}
