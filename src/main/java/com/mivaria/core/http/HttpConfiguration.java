/*
 * Mutable settings holder: callers fill in the public fields directly before passing the object
 * on.
 */
package com.mivaria.core.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * Http配置，超时单位为秒
 */
public class HttpConfiguration {
    /**
     * 每个请求都带的头部
     */
    public Map<String, String> headers = new HashMap<>();
    /**
     * 自定义拦截器
     */
    public List<Interceptor> interceptors = new ArrayList<>();
    /**
     * The defaults are 15 seconds to connect and 30 seconds each to read and write.
     */
    public long connectTimeout = 15;
    public long readTimeout = 30;
    public long writeTimeout = 30;
}
