/*
 * Runs OnatHttpConnection against a local StreamLink server that serves the sample document. A GET
 * must report its progress and complete with the exact body, and a status outside 2xx must
 * complete once, with an error and no data. The connection's callbacks hand each response to the
 * test through a blocking queue.
 */
package com.solrinix.tv.eurostar.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import streamlink.StreamLinkServer;

public class OnatHttpConnectionTest {

    private final Path document = Paths.get("stubs/streamlink/StreamLink.xml");
    private final HttpServer server;
    private final BlockingQueue<OnatHttpResponse> completed = new LinkedBlockingQueue<OnatHttpResponse>();
    private int loaded;
    private int total;

    /**
     * JUnit builds a new instance for each test, so each test gets its own server on a free port,
     * which stop() shuts down afterwards.
     */
    public OnatHttpConnectionTest() throws Exception {
        server = StreamLinkServer.start(document, 0);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private OnatHttpResponse get(String path) throws Exception {
        OnatHttpRequest request = new OnatHttpRequest();
        request.setRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        new OnatHttpConnection(new OnatHttpConnection.OnatHttpConnectionInterface() {
            @Override
            public void HttpConnectionCompleted(OnatHttpConnection httpConn, OnatHttpResponse resp) {
                completed.add(resp);
            }

            @Override
            public void HttpConnectionDownloadedBytes(OnatHttpConnection httpConn, int loaded, int total) {
                OnatHttpConnectionTest.this.loaded = loaded;
                OnatHttpConnectionTest.this.total = total;
            }
        }).sendASyncRequest(request);
        // Waits up to ten seconds for the callback; on a timeout the result is null, and the test
        // fails when it first uses the response.
        return completed.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void aGetReportsItsBytesAndCompletesWithTheBody() throws Exception {
        OnatHttpResponse response = get("/StreamLink/");

        assertNull(response.getResponseError());
        byte[] body = Files.readAllBytes(document);
        assertArrayEquals(body, response.getResponseData());
        // The last progress report counts the whole body, both as loaded and as total.
        assertEquals(body.length, loaded);
        assertEquals(body.length, total);
    }

    @Test
    public void aStatusOtherThan2xxCompletesOnceWithAnError() throws Exception {
        OnatHttpResponse response = get("/other");

        assertNotNull(response.getResponseError());
        assertNull(response.getResponseData());
        // A second completion within 200 ms would show up here as a second response.
        assertNull(completed.poll(200, TimeUnit.MILLISECONDS));
    }
}
