package net.rim.pushsdk.ppg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the BlackBerry push proxy gateway (PPG), a remote service that delivers pushes to
 * devices: a small local PAP server on 127.0.0.1 at /mss/PD_pushRequest. It answers a push
 * (multipart/related: the PAP push-message, then the content) with a push-response of code 1001,
 * and a statusquery-message with the state "delivered" for the pushes it took. It keeps and logs
 * what it took, and refuses (401) a request without basic authentication.
 */
public class PushProxyGateway {
    private static final Logger LOGGER = Logger.getLogger(PushProxyGateway.class.getName());
    private static final Pattern PUSH_ID = Pattern.compile("push-id=\"([^\"]*)\"");
    private static final Pattern SOURCE = Pattern.compile("source-reference=\"([^\"]*)\"");
    private static final Pattern ADDRESS = Pattern.compile("address-value=\"([^\"]*)\"");

    /**
     * Each push taken: push id, application id, addresses (space separated), text.
     */
    public final List<String[]> pushes = Collections.synchronizedList(new ArrayList<String[]>());
    private final HttpServer server;

    public PushProxyGateway(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mss/PD_pushRequest", this::handle);
        server.start();
    }

    public String getURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mss/PD_pushRequest";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String _authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final String _body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        final String _contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        final String _reply;
        // Any Basic header passes here, whatever name and password it carries, unlike the real
        // gateway, which checks the application's credentials and answers 401 to wrong ones.
        if (_authorization == null || !_authorization.startsWith("Basic ")) {
            reply(exchange, 401, "");
            return;
        } else if (_contentType.startsWith("multipart/related")) {
            final String[] _parts = _body.split("--" + _contentType.replaceFirst(".*boundary=\"?([^\";]*).*", "$1"));
            final String _control = _parts[1];
            final String _content = _parts[2].substring(_parts[2].indexOf("\r\n\r\n") + 4).replaceFirst("\r\n$", "");
            final String _pushId = first(PUSH_ID, _control);
            final String _addresses = all(ADDRESS, _control);
            pushes.add(new String[] {_pushId, first(SOURCE, _control), _addresses, _content});
            LOGGER.info("PAP push " + _pushId + " to " + _addresses + ": " + _content);
            _reply = "<pap><push-response push-id=\"" + _pushId + "\" reply-time=\"" + java.time.Instant.now()
                    + "\"><response-result code=\"1001\" desc=\"Accepted for processing\"/></push-response></pap>";
        } else if (_body.contains("<statusquery-message")) {
            final String _pushId = first(PUSH_ID, _body);
            boolean _known = false;
            synchronized (pushes) {
                for (final String[] push : pushes) {
                    _known |= push[0].equals(_pushId);
                }
            }
            final StringBuilder _results = new StringBuilder();
            for (final String address : all(ADDRESS, _body).split(" ")) {
                _results.append(_known ? "<statusquery-result code=\"1000\" message-state=\"delivered\">"
                        : "<statusquery-result code=\"2002\" message-state=\"undeliverable\">")
                        .append("<address address-value=\"").append(address).append("\"/></statusquery-result>");
            }
            _reply = "<pap><statusquery-response push-id=\"" + _pushId + "\">" + _results + "</statusquery-response></pap>";
        } else {
            reply(exchange, 400, "");
            return;
        }
        reply(exchange, 200, _reply);
    }

    private static void reply(final HttpExchange exchange, final int status, final String body) throws IOException {
        final byte[] _body = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, _body.length == 0 ? -1 : _body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(_body);
        }
    }

    private static String first(final Pattern pattern, final String text) {
        final Matcher _matcher = pattern.matcher(text);
        return _matcher.find() ? _matcher.group(1) : "";
    }

    private static String all(final Pattern pattern, final String text) {
        final StringBuilder _all = new StringBuilder();
        for (final Matcher matcher = pattern.matcher(text); matcher.find(); ) {
            _all.append(_all.length() == 0 ? "" : " ").append(matcher.group(1));
        }
        return _all.toString();
    }
}
