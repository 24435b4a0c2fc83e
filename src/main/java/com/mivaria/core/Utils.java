/*
 * Holds the application context, base URL and HTTP configuration in a lazily created singleton
 * that is read through static getters. init must run before any getter is used, since until then
 * each getter returns null and getAppResources fails on the null context. Calling init again
 * overwrites all three values.
 */
package com.mivaria.core;

import android.content.Context;
import android.content.res.Resources;

import com.mivaria.core.http.HttpConfiguration;

public class Utils {
    /**
     * 应用上下文
     */
    private Context applicationContext;
    /**
     * 基础路径
     */
    private String baseUrl;
    /**
     * Http配置
     */
    private HttpConfiguration httpConfiguration;

    public static Utils getInstance() {
        return Utils.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class, and so the instance, is initialized only on the first getInstance call,
     * and class initialization ensures a single instance.
     */
    private static class SingletonHolder {
        final static Utils INSTANCE = new Utils();
    }

    public static void init(Context applicationContext, String baseUrl, HttpConfiguration httpConfiguration) {
        Utils.getInstance().initApplicationContext(applicationContext);
        Utils.getInstance().initBaseUrl(baseUrl);
        Utils.getInstance().initHttpConfiguration(httpConfiguration);
    }

    public static Context getAppContext() {
        return getInstance().applicationContext;
    }

    public static Resources getAppResources() {
        return getAppContext().getResources();
    }

    public static String getBaseUrl() {
        return getInstance().baseUrl;
    }

    public static HttpConfiguration httpManagerConfiguration() {
        return getInstance().httpConfiguration;
    }

    /**
     * These setters are package-private, so outside com.mivaria.core the values can only be set
     * through init.
     */
    void initApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    void initBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    void initHttpConfiguration(HttpConfiguration httpConfiguration) {
        this.httpConfiguration = httpConfiguration;
    }
}
