/*
 * Tests HttpManager's multipart upload and file download against the local server from
 * HttpServerBase. Files are written into a temporary folder, and the progress callbacks store
 * their last isDone flag in a shared one-element array. An upload reply in the code/message/data
 * form is unwrapped to its data on success, or to a ResponseException on a nonzero code. Downloads
 * are checked for a fresh write, for resuming with a Range header, and for a connection cut
 * mid-body.
 */
package com.mivaria.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mivaria.core.exception.ExceptionHandle;
import com.mivaria.core.exception.ResponseException;
import com.mivaria.core.http.file.FileParam;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransferTest extends HttpServerBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A one-element array that the progress lambdas write into.
     */
    private final boolean[] done = new boolean[1];

    private File file(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadSendsPartsAndUnwrapsBaseResponse() throws Exception {
        // Code 0 counts as success, so the call yields the "data" object; Gson reads its numbers
        // as Double, so id comes back as 7.0.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"id\":7}}"));
        // A nonzero code turns into a ResponseException that carries this code and message.
        server.enqueue(new MockResponse().setBody("{\"code\":42,\"message\":\"too big\"}"));
        List<FileParam> files = Arrays.asList(new FileParam("first", file("a.txt", "alpha")),
                new FileParam("second", file("b.txt", "beta")));

        // The plain parameters go into the query string, while each FileParam becomes a multipart
        // part with its name and filename.
        Object data = await(HttpManager.uploadFiles(server.url("/up").toString(), files,
                Collections.singletonMap("user", "u1"), (written, length, isDone) -> done[0] = isDone));

        assertEquals(7.0, ((Map<?, ?>) data).get("id"));
        assertTrue(done[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals("/up?user=u1", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"first\"; filename=\"a.txt\""));
        assertTrue(body.contains("alpha"));
        assertTrue(body.contains("name=\"second\"; filename=\"b.txt\""));
        assertTrue(body.contains("beta"));

        try {
            // This overload has no progress callback and is given no parameters.
            await(HttpManager.uploadFiles(server.url("/up").toString(), files, null));
            fail();
        } catch (ResponseException e) {
            assertEquals(42, e.getCode());
            assertEquals("too big", e.getMessage());
        }
    }

    @Test
    public void downloadWritesAndResumes() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        // The second reply is a 206 partial response whose body is appended to the existing file.
        server.enqueue(new MockResponse().setResponseCode(206).setBody(" world"));
        // The "sub" folder does not exist yet, and the download still succeeds in writing the
        // file.
        File target = new File(folder.getRoot(), "sub/file.txt");

        File written = await(HttpManager.download(server.url("/full").toString(), target.getPath(), false,
                (read, length, isDone) -> done[0] = isDone));
        assertEquals("hello", new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
        assertTrue(done[0]);
        // A fresh download sends no Range header.
        assertEquals(null, server.takeRequest().getHeader("Range"));

        // With resume on, the existing 5 bytes of "hello" give "bytes=5-", and " world" is
        // appended to make "hello world".
        await(HttpManager.download(server.url("/rest").toString(), target.getPath(), true, null));
        assertEquals("bytes=5-", server.takeRequest().getHeader("Range"));
        assertEquals("hello world", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        // The connection drops partway through the body, and the download ends with code UNKNOWN.
        server.enqueue(new MockResponse().setBody("broken").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        try {
            await(HttpManager.download(server.url("/cut").toString(), target.getPath(), false, null));
            fail();
        } catch (ResponseException e) {
            assertEquals(ExceptionHandle.UNKNOWN, e.getCode());
        }
    }
}
