/*
 * Checks how ExceptionHandle.handleException turns each kind of failure into a ResponseException
 * code. Server and no-network exceptions keep the code they were built with, and a Retrofit
 * HttpException takes its HTTP status. Parse errors from three JSON sources all become
 * PARSE_ERROR, connection and host-lookup failures become NETWORK_ERROR, and any other throwable
 * becomes UNKNOWN.
 */
package com.mivaria.core.exception;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandleTest {

    private static int code(Throwable e) {
        return ExceptionHandle.handleException(e).getCode();
    }

    @Test
    public void eachFailureGetsItsCode() {
        ResponseException server = ExceptionHandle.handleException(new ExceptionHandle.ServerException(42, "too big"));
        assertEquals(42, server.getCode());
        assertEquals("too big", server.getMessage());
        assertEquals(-9999997, code(new ExceptionHandle.NoNetworkException(-9999997, "无网络连接")));
        // Response.error builds a failed response with status 404, and the resulting code is that
        // status itself.
        assertEquals(404, code(new HttpException(Response.error(404, ResponseBody.create(null, "")))));
        assertEquals(ExceptionHandle.PARSE_ERROR, code(new JsonException("")));
        assertEquals(ExceptionHandle.PARSE_ERROR, code(new JSONException("")));
        assertEquals(ExceptionHandle.PARSE_ERROR, code(new JsonParseException("")));
        assertEquals(ExceptionHandle.NETWORK_ERROR, code(new ConnectException()));
        assertEquals(ExceptionHandle.NETWORK_ERROR, code(new UnknownHostException()));
        assertEquals(ExceptionHandle.TIMEOUT_ERROR, code(new SocketTimeoutException()));
        assertEquals(ExceptionHandle.SSL_ERROR, code(new SSLHandshakeException("")));
        assertEquals(ExceptionHandle.UNKNOWN, code(new IllegalStateException()));
    }
}
