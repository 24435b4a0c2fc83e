/*
 * Reports download progress by wrapping the response body, so that every read from its source adds
 * to a running count passed to the listener. The body is wrapped after the response returns, so
 * counting happens while the caller reads the body, not during the call itself.
 */
package com.mivaria.core.http.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * description: 下载进度拦截器，包装响应体以回报读取的字节数；listener 为 null 时不包装
 */
public class ProgressResponseInterceptor implements Interceptor {

    private final ProgressResponseListener listener;

    public ProgressResponseInterceptor(ProgressResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response original = chain.proceed(chain.request());
        if (listener == null) {
            return original;
        }
        return original.newBuilder().body(new ProgressResponseBody(original.body())).build();
    }

    private class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and cached, so repeated source() calls share one buffer and one
            // counter.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long bytesRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // A result of -1 marks the end of the stream and is not added to the
                        // count.
                        bytesRead += read != -1 ? read : 0;
                        // done comes only from the end-of-stream read: a 5000-byte body read as
                        // 4096, then 904, then -1 reports (4096, 5000, false), (5000, 5000, false)
                        // and (5000, 5000, true).
                        listener.onResponseProgress(bytesRead, contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
