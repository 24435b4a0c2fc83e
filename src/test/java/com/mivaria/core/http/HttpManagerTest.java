/*
 * Drives HttpManager's static calls against the local MockWebServer set up by HttpServerBase,
 * whose shared configuration adds an X-App header and an interceptor that sets X-Custom. Each test
 * queues responses first; the server answers requests in that order, and takeRequest returns the
 * recorded requests in the same order. await runs the main looper until a value or error arrives,
 * and rethrows a ResponseException so that failure cases can catch it.
 */
package com.mivaria.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mivaria.core.exception.ExceptionHandle;
import com.mivaria.core.exception.ResponseException;
import com.mivaria.core.json.Json;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class HttpManagerTest extends HttpServerBase {

    /**
     * The path "echo" is relative, so against the base URL ending in "/api/" it resolves to
     * "/api/echo".
     */
    interface EchoApi {
        @POST("echo")
        Observable<ResponseBody> echo(@Body RequestBody body);
    }

    @Test
    public void getAndPostCarryConfiguredHeadersAndGiveTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));

        // For get, the map becomes the query string, giving "/get?q=1".
        String got = await(HttpManager.get(server.url("/get").toString(),
                Collections.singletonMap("q", "1"))).string();
        // For post, the map becomes a form body; the space in "mi va" is sent as %20.
        String posted = await(HttpManager.post(server.url("/post").toString(),
                Collections.singletonMap("name", "mi va"))).string();

        assertEquals("got", got);
        assertEquals("posted", posted);
        RecordedRequest get = server.takeRequest();
        assertEquals("/get?q=1", get.getPath());
        assertEquals("mivaria", get.getHeader("X-App"));
        // X-Custom comes from the interceptor in the shared configuration and not from the call
        // itself.
        assertEquals("on", get.getHeader("X-Custom"));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("name=mi%20va", post.getBody().readUtf8());
        assertEquals("mivaria", post.getHeader("X-App"));
    }

    @Test
    public void jsonRequestsGiveJsonAndNonJsonEndsInParseError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"id\":1}"));
        // jsonPost accepts a top-level array as well, giving a Json of length 2.
        server.enqueue(new MockResponse().setBody("[1,2]"));
        // A body that is not JSON ends the third call in a ResponseException with PARSE_ERROR, not
        // a value.
        server.enqueue(new MockResponse().setBody("<html>"));

        Json object = await(HttpManager.jsonGet(server.url("/a").toString(), Collections.emptyMap()));
        Json array = await(HttpManager.jsonPost(server.url("/b").toString(), Collections.emptyMap()));
        assertEquals("{\"id\":1}", object.toString());
        assertEquals(2, array.getLength());
        try {
            await(HttpManager.jsonGet(server.url("/c").toString(), Collections.emptyMap()));
            fail();
        } catch (ResponseException e) {
            assertEquals(ExceptionHandle.PARSE_ERROR, e.getCode());
        }
    }

    @Test
    public void createApiAppliesConfigure() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // Configure is an inner class, so it is created through an HttpManager instance; addHeader
        // twice keeps both values, and gzip compresses the request body.
        HttpManager.Configure configure = HttpManager.getInstance().new Configure()
                .setHeader("X-Set", "1")
                .addHeader("X-Add", "a")
                .addHeader("X-Add", "b")
                .setCookie("sid=7")
                .gzip();
        EchoApi api = HttpManager.createApi(EchoApi.class, configure, server.url("/api/").toString());

        String body = api.echo(RequestBody.create(MediaType.parse("text/plain"), "hello gzip")).blockingFirst().string();

        assertEquals("ok", body);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/echo", request.getPath());
        assertEquals("1", request.getHeader("X-Set"));
        assertEquals(Arrays.asList("a", "b"), request.getHeaders().values("X-Add"));
        assertEquals("sid=7", request.getHeader("Cookie"));
        assertEquals("mivaria", request.getHeader("X-App"));
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        // The body arrives compressed, so it is gunzipped before being compared with the text that
        // was sent.
        assertEquals("hello gzip", Okio.buffer(new GzipSource(request.getBody())).readUtf8());
    }

    @Test
    public void noNetworkRefusesTheRequest() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request is refused with code -9999997 before anything is
        // sent, which the zero request count confirms.
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            await(HttpManager.get(server.url("/offline").toString(), Collections.emptyMap()));
            fail();
        } catch (ResponseException e) {
            assertEquals(-9999997, e.getCode());
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void repeatedGetIsServedFromCache() throws Exception {
        // Two responses are queued, but the second GET is answered with "first" and only one
        // request reaches the server.
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));
        String url = server.url("/cached").toString();

        assertEquals("first", await(HttpManager.get(url, Collections.emptyMap())).string());
        assertEquals("first", await(HttpManager.get(url, Collections.emptyMap())).string());
        assertEquals(1, server.getRequestCount());
    }
}
