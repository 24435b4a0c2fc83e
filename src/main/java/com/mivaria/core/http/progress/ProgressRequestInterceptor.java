/*
 * Reports upload progress by swapping the request body for a wrapper that counts bytes as they
 * pass to the network sink. The wrapper keeps the original content type and length, and after each
 * write it calls the listener with the running total.
 */
package com.mivaria.core.http.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * description: 上传进度拦截器，包装请求体以回报写出的字节数；listener 为 null 时不包装
 */
public class ProgressRequestInterceptor implements Interceptor {

    private final ProgressRequestListener listener;

    public ProgressRequestInterceptor(ProgressRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (listener == null || original.body() == null) {
            return chain.proceed(original);
        }
        return chain.proceed(original.newBuilder()
                .method(original.method(), new ProgressRequestBody(original.body()))
                .build());
    }

    /**
     * An inner class, so its sink can reach the enclosing interceptor's listener.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody body;

        ProgressRequestBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once for each write; a length of -1, meaning unknown, means done is never
            // reported as true.
            final long contentLength = contentLength();
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                // A new counter is made for each writeTo call, so a body that is written again
                // starts counting from 0.
                long bytesWritten = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    // done requires an exact match: a 3000-byte body written as 2048 and then 952
                    // bytes reports (2048, 3000, false) and then (3000, 3000, true).
                    listener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            });
            body.writeTo(progressSink);
            // The Okio buffer holds bytes until it is flushed; without this step the tail would
            // neither reach sink nor be counted.
            progressSink.flush();
        }
    }
}
