/*
 * Base class for the HTTP tests. Before each test it starts a MockWebServer on the loopback
 * address and calls Utils.init with that server's URL and the shared CONFIGURATION, and after each
 * test it shuts the server down. await bridges the asynchronous Observable and a plain test: it
 * collects the first value or error, then either returns the value or rethrows the error.
 */
package com.mivaria.core.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaria.core.Utils;
import com.mivaria.core.exception.ResponseException;
import com.mivaria.core.http.base.ErrorObserver;

import io.reactivex.Observable;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * For the HTTP tests: a local server, and Utils.init as an app calls it. HttpManager is built once
 * per process, so every test hands Utils the same configuration.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HttpServerBase {
    static final HttpConfiguration CONFIGURATION = new HttpConfiguration();
    protected MockWebServer server;

    static {
        CONFIGURATION.headers.put("X-App", "mivaria");
        // The interceptor rebuilds every outgoing request with X-Custom set to "on".
        CONFIGURATION.interceptors.add(chain ->
                chain.proceed(chain.request().newBuilder().header("X-Custom", "on").build()));
    }

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port for each test.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Utils.init(RuntimeEnvironment.getApplication(), server.url("/").toString(), CONFIGURATION);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Subscribes with ErrorObserver and runs the main looper until a value or an error arrives. */
    @SuppressWarnings("unchecked")
    static <T> T await(Observable<T> observable) throws Exception {
        // Both actions add to this one list, so its first entry is either the value or the
        // ResponseException.
        List<Object> results = new ArrayList<>();
        observable.subscribe(ErrorObserver.create(results::add, results::add));
        // Polling stops after 10 seconds, so a call that never delivers fails with an
        // AssertionError instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            // Results are delivered through the main looper, so its queued tasks are run on every
            // pass; the short sleep gives background work time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (results.isEmpty()) {
            throw new AssertionError("no result in time");
        }
        if (results.get(0) instanceof ResponseException) {
            throw (ResponseException) results.get(0);
        }
        // Anything that is not a ResponseException is taken to be the value, and the cast is
        // unchecked.
        return (T) results.get(0);
    }
}
