/*
 * Fails each OkHttp call before it is sent when the device reports no connection, throwing
 * NoNetworkException with code -9999997; otherwise it passes the request on unchanged.
 */
package com.mivaria.core.http.interceptror;

import com.mivaria.core.Utils;
import com.mivaria.core.exception.ExceptionHandle;
import com.mivaria.core.util.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * description : 网络拦截器
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (NetworkUtil.isConnected(Utils.getAppContext())){
            return chain.proceed(chain.request());
        }
        throw new ExceptionHandle.NoNetworkException(-9999997,"无网络连接");
    }
}
