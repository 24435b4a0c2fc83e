/*
 * Adds Cache-Control: max-age=60 to responses that arrive without any Cache-Control header.
 */
package com.mivaria.core.http.cache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * description : 缓存拦截器，没有 Cache-Control 的响应缓存 DEFAULT_MAX_AGE 秒
 */
public class CacheInterceptor implements Interceptor {
    /**
     * 默认缓存时间，单位秒
     */
    public static final int DEFAULT_MAX_AGE = 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // An existing header, even no-cache, is kept exactly as the server sent it.
        if (response.header("Cache-Control") != null) {
            return response;
        }
        return response.newBuilder()
                .header("Cache-Control", "max-age=" + DEFAULT_MAX_AGE)
                .build();
    }
}
