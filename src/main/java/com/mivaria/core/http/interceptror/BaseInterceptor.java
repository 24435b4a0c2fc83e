/*
 * Copies every configured header onto each outgoing request before passing it down the chain.
 */
package com.mivaria.core.http.interceptror;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * description : 头部拦截器，给每个请求加上配置的头部
 */
public class BaseInterceptor implements Interceptor {

    /**
     * Held by reference, so entries added to the map later apply to subsequent requests; null
     * means no headers are added.
     */
    private final Map<String, String> headers;

    public BaseInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any existing value with that name, so configured headers
                // override the request's own.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
