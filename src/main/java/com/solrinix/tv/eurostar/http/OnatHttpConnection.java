/*
 * Fetches a URL with a GET over HttpURLConnection on a new background thread and hands the outcome
 * to a listener. sendASyncRequest starts the thread, and sendRequest does the work. sendRequest
 * turns a status outside 2xx, or any IOException, into an OnatHttpResponse that carries the error
 * instead of data. While the body is read, the same listener hears progress after each chunk, so a
 * listener that updates views must switch threads itself.
 */
package com.solrinix.tv.eurostar.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OnatHttpConnection {

    public interface OnatHttpConnectionInterface {
        void HttpConnectionCompleted(OnatHttpConnection httpConn, OnatHttpResponse resp);

        void HttpConnectionDownloadedBytes(OnatHttpConnection httpConn, int loaded, int total);
    }

    private final OnatHttpConnectionInterface listener;

    public OnatHttpConnection(OnatHttpConnectionInterface listener) {
        this.listener = listener;
    }

    /**
     * Sends a GET on a background thread; the listener is called on that thread.
     */
    public void sendASyncRequest(final OnatHttpRequest request) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.HttpConnectionCompleted(OnatHttpConnection.this, sendRequest(request));
            }
        }, "OnatHttpConnection").start();
    }

    /**
     * Returns data or an error, never both; a status such as 404 gives an IOException naming it,
     * and no body is read.
     */
    private OnatHttpResponse sendRequest(OnatHttpRequest request) {

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return new OnatHttpResponse(null, new IOException("HTTP status " + status));
            }

            // getContentLength is -1 when the server sends no length, so listeners must accept a
            // total of -1.
            int total = connection.getContentLength();
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = input.read(buffer); read != -1; read = input.read(buffer)) {
                data.write(buffer, 0, read);
                // loaded is the running total, not this chunk's size: chunks of 4096 and 1000
                // bytes report 4096, then 5096.
                listener.HttpConnectionDownloadedBytes(this, data.size(), total);
            }
            input.close();
            return new OnatHttpResponse(data.toByteArray(), null);
        } catch (IOException e) {
            return new OnatHttpResponse(null, e);
        } finally {
            // Reached on every return, including the status error, so each request releases its
            // connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
