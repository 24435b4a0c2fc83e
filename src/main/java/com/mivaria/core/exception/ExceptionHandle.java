/*
 * Maps any Throwable raised by a request to a ResponseException that carries a code and a fixed
 * message, and keeps the original as its cause. The checks run in order and the first match wins.
 * ServerException and NoNetworkException keep their own code and message, HttpException uses the
 * HTTP status as its code, and anything that matches no branch becomes UNKNOWN.
 */
package com.mivaria.core.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * description : 异常处理，把各种失败转换为 ResponseException
 */
public class ExceptionHandle {

    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络连接错误
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * 连接超时
     */
    public static final int TIMEOUT_ERROR = 1003;
    /**
     * 证书错误
     */
    public static final int SSL_ERROR = 1004;

    public static ResponseException handleException(Throwable e) {
        if (e instanceof ServerException) {
            return create(e, ((ServerException) e).code, e.getMessage());
        } else if (e instanceof NoNetworkException) {
            return create(e, ((NoNetworkException) e).code, e.getMessage());
        } else if (e instanceof HttpException) {
            // The code is the HTTP status; for example, a 404 reply becomes code 404 with the
            // generic network message.
            return create(e, ((HttpException) e).code(), "网络错误");
        } else if (e instanceof JsonException || e instanceof JSONException || e instanceof JsonParseException) {
            return create(e, PARSE_ERROR, "解析错误");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return create(e, NETWORK_ERROR, "连接失败");
        } else if (e instanceof SocketTimeoutException) {
            return create(e, TIMEOUT_ERROR, "连接超时");
        } else if (e instanceof SSLException) {
            return create(e, SSL_ERROR, "证书验证失败");
        }
        return create(e, UNKNOWN, "未知错误");
    }

    private static ResponseException create(Throwable cause, int code, String message) {
        ResponseException ex = new ResponseException(code, message);
        // initCause succeeds here because the (code, message) constructor leaves the cause unset;
        // it keeps the original stack trace reachable.
        ex.initCause(cause);
        return ex;
    }

    /**
     * 服务器返回的业务错误
     */
    public static class ServerException extends RuntimeException {
        public final int code;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * 无网络连接，IOException 以便 OkHttp 的拦截链抛出
     */
    public static class NoNetworkException extends IOException {
        public final int code;

        public NoNetworkException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
