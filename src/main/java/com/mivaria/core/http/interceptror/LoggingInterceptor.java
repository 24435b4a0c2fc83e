/*
 * Passes one line to LogUtil.d before each request and one after its response, giving the method,
 * URL, status and elapsed time.
 */
package com.mivaria.core.http.interceptror;

import com.mivaria.core.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * description : 日志拦截器，记录请求和响应，不读取响应体
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.d("--> " + request.method() + " " + request.url());
        // The timing covers everything after this interceptor in the chain; if proceed throws, no
        // closing line is logged.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        LogUtil.d("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
