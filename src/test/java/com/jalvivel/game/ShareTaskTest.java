/*
 * Runs ShareTask against a local HttpServer. It checks that the task POSTs its JSON and that its
 * listener gets the response body, the status code text, or an "Exception: " message, on the main
 * thread. startServer records each request's method, Content-Type and body in received. It answers
 * 500 on "/fail" and a fixed JSON body on other paths, and stopServer shuts it down after each
 * test.
 */
package com.jalvivel.game;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.jalvivel.game.shared.ShareTask;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShareTaskTest extends AppHarness {

    private HttpServer server;
    /**
     * A CopyOnWriteArrayList, because the server's handler adds to it on its own thread while the
     * test reads it.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; url reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] answer = "{\"shared\":true}".getBytes(UTF_8);
            if (exchange.getRequestURI().getPath().equals("/fail")) {
                // A length of -1 sends the 500 status with no body.
                exchange.sendResponseHeaders(500, -1);
            } else {
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the task as the app does and returns what its listener got on the main thread. */
    private String share(String url) throws Exception {
        // One-element arrays let the listener lambda store values the test reads afterwards.
        final String[] answer = new String[1];
        final boolean[] onMain = new boolean[1];
        ShareTask task = new ShareTask("{\"userId\":\"u1\"}");
        task.setListener(result -> {
            answer[0] = result;
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
        });
        task.execute(url);
        // Waits up to 10 seconds for the background work. The listener must not have run yet,
        // because its call is posted to the main looper, and only idle runs that.
        task.get(10, TimeUnit.SECONDS);
        assertNull(answer[0]);
        idle();
        assertTrue(onMain[0]);
        return answer[0];
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postsJsonAndHandsBackTheAnswer() throws Exception {
        assertEquals("{\"shared\":true}", share(url("/facebookShare")));
        // The body arrives unchanged, with a JSON content type in UTF-8.
        assertEquals("POST application/json; charset=utf-8 {\"userId\":\"u1\"}", received.get(0));
    }

    @Test
    public void failuresComeBackAsText() throws Exception {
        // A 500 answer comes back as its status code text, "500".
        assertEquals("500", share(url("/fail")));
        // A string that is not a URL fails before any request is sent, and its result starts with
        // "Exception: ".
        assertTrue(share("not a url").startsWith("Exception: "));
    }
}
