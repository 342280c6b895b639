/*
 * Test helper that starts push server nodes through Launcher and issues GET requests to them on
 * 127.0.0.1. Each reply is captured as its status, its connection and its whole body. The later
 * method runs a GET on a daemon pool, so a test can keep a long-poll listen open while it sends
 * the notify. The await method polls a condition until a deadline.
 */
package com.icesoft.push;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import org.apache.catalina.startup.Tomcat;

/**
 * Starts push server nodes through the launcher and calls them on 127.0.0.1, for the tests.
 */
final class Http {
    /**
     * The pool uses daemon threads, so listens that never return cannot keep the JVM alive after
     * the tests.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        final Thread _thread = new Thread(runnable);
        _thread.setDaemon(true);
        return _thread;
    });

    final int status;
    final HttpURLConnection connection;
    final byte[] body;

    private Http(final HttpURLConnection connection) throws IOException {
        this.connection = connection;
        // getResponseCode sends the request and blocks until the reply arrives.
        status = connection.getResponseCode();
        // HttpURLConnection throws on getInputStream for statuses of 400 and above, so those
        // bodies are read from the error stream. The error stream can be null, which gives an
        // empty body.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            body = in == null ? new byte[0] : in.readAllBytes();
        }
    }

    /**
     * A node on a free port; settings are name, value pairs.
     */
    static Tomcat node(final String... settings) throws Exception {
        // Keeps the AWS SDK from querying EC2 instance metadata, which is not available where the
        // tests run.
        System.setProperty("com.amazonaws.sdk.disableEc2Metadata", "true");
        final Properties _settings = new Properties();
        // Port 0 is set before the pairs, so a pair can override it; otherwise the node binds a
        // free port.
        _settings.setProperty("push.port", "0");
        for (int i = 0; i < settings.length; i += 2) {
            _settings.setProperty(settings[i], settings[i + 1]);
        }
        return Launcher.start(_settings);
    }

    static String base(final Tomcat node) {
        // The connector's local port is the port actually bound, not the 0 that was asked for.
        return "http://127.0.0.1:" + node.getConnector().getLocalPort();
    }

    /**
     * GET with the headers given as name, value pairs.
     */
    static Http get(final String url, final String... headers) throws IOException {
        final HttpURLConnection _connection = (HttpURLConnection) new URL(url).openConnection();
        // A 10 second read timeout makes a listen that never answers fail instead of hanging the
        // test.
        _connection.setReadTimeout(10000);
        for (int i = 0; i < headers.length; i += 2) {
            _connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        return new Http(_connection);
    }

    static String text(final String url, final String... headers) throws IOException {
        return get(url, headers).text();
    }

    static Future<Http> later(final String url, final String... headers) {
        return EXECUTOR.submit(() -> get(url, headers));
    }

    static boolean await(final BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 50 ms sleep, so this returns true at once if it
        // already holds. It returns false only after a failed check past the 15 second deadline.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    String header(final String name) {
        return connection.getHeaderField(name);
    }
}
