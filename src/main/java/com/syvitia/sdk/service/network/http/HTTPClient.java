/*
 * Opens a connection and applies the heads and an optional UTF-8 form body. It then reads the
 * status and the whole answer into a Response, and disconnects whether this succeeds or throws.
 */
package com.syvitia.sdk.service.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends one HTTP request and reads the whole answer.
 */
public class HTTPClient {

    /**
     * Milliseconds, used for both the connect and the read timeout, so each is 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public static class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * body is sent as a form when not null.
     */
    public Response execute(String method, String url, Map<String, String> heads, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> head : heads.entrySet()) {
                // Heads with null values are skipped rather than sent.
                if (head.getValue() != null) {
                    connection.setRequestProperty(head.getKey(), head.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the caller's heads, so it overrides any Content-Type among them.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // A status of 400 or above is read from the error stream, so a 404 still returns its
            // body instead of throwing. getErrorStream can return null, which gives an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        answer.write(buffer, 0, n);
                    }
                }
            }
            // The body is decoded as UTF-8 whatever charset the answer declares.
            return new Response(status, answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
