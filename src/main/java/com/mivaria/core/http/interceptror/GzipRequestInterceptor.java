/*
 * Compresses each request body with gzip in memory and resends it with Content-Encoding: gzip.
 */
package com.mivaria.core.http.interceptror;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * description : 请求体 gzip 压缩拦截器
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        RequestBody body = original.body();
        // Requests without a body pass through, and a request that already declares an encoding is
        // not compressed a second time.
        if (body == null || original.header("Content-Encoding") != null) {
            return chain.proceed(original);
        }
        Buffer buffer = new Buffer();
        BufferedSink gzipSink = Okio.buffer(new GzipSink(buffer));
        body.writeTo(gzipSink);
        // Closing the gzip sink writes the gzip trailer into buffer; reading before that would
        // give an incomplete stream.
        gzipSink.close();
        Request compressed = original.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(original.method(), RequestBody.create(body.contentType(), buffer.readByteString()))
                .build();
        return chain.proceed(compressed);
    }
}
