/*
 * Tests QdHttpRequest against a JDK HttpServer on loopback. The server records each request as
 * "METHOD URI Content-Type body" in requests, and its replies let each test check both what was
 * sent and what came back. The cases are form encoding, retries, a rethrow when no tries are
 * allowed, the sendPost and sendGet results, and a gzip round trip.
 */
package com.obvifen.commonsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QdHttpRequestTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private String base;

    /** A loopback server: /echo answers 200 with two lines, /fail answers 500. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads the body one byte at a time until -1, so a request with no body records an
            // empty string.
            for (int b = exchange.getRequestBody().read(); b != -1; b = exchange.getRequestBody().read()) {
                bytes.write(b);
            }
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            // The reply holds a line break, yet the tests expect "got ...bye" with none, so the
            // request methods are expected to join lines without separators.
            byte[] reply = ("got " + body + "\nbye").getBytes(StandardCharsets.UTF_8);
            // Only the path /echo gets 200; every other path gets 500 with the same kind of body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/echo") ? 200 : 500, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void doRequestPostsFormAndLeavesOutNulls() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("name", "x y&z");
        params.put("none", null);
        // LinkedHashMap fixes the order of the encoded pairs; the null value is left out, a space
        // becomes + and & becomes %26.
        assertEquals("got a=1&name=x+y%26z" + "bye", QdHttpRequest.doRequest(base + "/echo", params));
        assertEquals("[POST /echo application/x-www-form-urlencoded a=1&name=x+y%26z]", requests.toString());
    }

    @Test
    public void doRequestRetriesThenReturnsNull() throws Exception {
        // With 3 tries, three 500 answers lead to null after exactly three requests.
        assertNull(QdHttpRequest.doRequest(base + "/fail", new LinkedHashMap<String, String>(), 3));
        assertEquals(3, requests.size());
    }

    @Test
    public void doRequestRethrowsWithoutTries() {
        try {
            // With 0 tries, a single request is made and the failure is thrown to the caller.
            QdHttpRequest.doRequest(base + "/fail", new LinkedHashMap<String, String>(), 0);
            fail();
        } catch (Exception e) {
            assertEquals(1, requests.size());
        }
    }

    @Test
    public void sendPostReturnsReplyOrEmpty() {
        // The é survives the round trip, so the body is sent and read as UTF-8; a 500 answer gives
        // "" rather than null.
        assertEquals("got é=1bye", QdHttpRequest.sendPost(base + "/echo", "é=1", 5000));
        assertEquals("", QdHttpRequest.sendPost(base + "/fail", "x", 5000));
    }

    @Test
    public void sendGetPutsParamsInTheQuery() {
        assertEquals("got bye", QdHttpRequest.sendGet(base + "/echo", "a=1&b=2", 5000));
        // GET appends the params after "?" and sends no Content-Type header (recorded as null) and
        // an empty body.
        assertEquals("[GET /echo?a=1&b=2 null ]", requests.toString());
    }

    @Test
    public void compressUnzipAndConvert() throws Exception {
        byte[] data = "report".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, QdHttpRequest.unzip(new ByteArrayInputStream(QdHttpRequest.compress(data))));
        // Input that is not gzip gives null instead of an exception.
        assertNull(QdHttpRequest.unzip(new ByteArrayInputStream(data)));
        assertEquals("report", new QdHttpRequest().convertInputStreamToByteArray(new ByteArrayInputStream(data)));
    }
}
