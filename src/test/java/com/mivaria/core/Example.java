/*
 * Drives one request end to end: a local MockWebServer serves a single JSON reply, the library is
 * initialised against that server with an extra header, and the result or error from jsonGet is
 * printed. The test asserts nothing. It stops once either callback runs or ten seconds pass.
 */
package com.mivaria.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaria.core.http.HttpConfiguration;
import com.mivaria.core.http.HttpManager;
import com.mivaria.core.http.base.ErrorObserver;
import com.mivaria.core.log.PrintToLogCatLogger;

import java.net.InetAddress;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The library used as an app uses it, with Robolectric playing the app and a local server
 * answering JSON. Run it with {@code mvn -q test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MockWebServer server = new MockWebServer();
        // Exactly one response is queued, so only one request gets an answer.
        server.enqueue(new MockResponse().setBody("{\"name\":\"mivaria\",\"items\":[1,2,3]}"));
        // Port 0 lets the system pick a free port, which server.url then reports.
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        // What an app does once, in its Application.
        HttpConfiguration configuration = new HttpConfiguration();
        configuration.headers.put("X-App", "example");
        Utils.init(RuntimeEnvironment.getApplication(), server.url("/").toString(), configuration);
        LogUtil.addLogger(new PrintToLogCatLogger());

        // A one-element array lets the lambdas set the flag, because captured locals must be
        // effectively final.
        boolean[] finished = new boolean[1];
        HttpManager.jsonGet(server.url("/hello").toString(), Collections.emptyMap())
                .subscribe(ErrorObserver.create(json -> {
                    System.out.println("Json: " + json);
                    finished[0] = true;
                }, error -> {
                    System.out.println("Error " + error.getCode() + ": " + error.getMessage());
                    finished[0] = true;
                }));

        // Results arrive on the main thread: run its looper until they do.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!finished[0] && System.currentTimeMillis() < deadline) {
            // idle runs the tasks already posted to the main looper; the sleep lets network work
            // on other threads move forward.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.shutdown();
    }
}
