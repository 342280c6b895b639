/*
 * Parses each request body as form parameters, dispatches on Action and answers in SNS XML, with
 * topics held as name-to-ARN entries.
 */
package com.amazonaws.services.sns.local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * Stand-in for Amazon SNS (a remote service): a small local server on 127.0.0.1 that answers the
 * query API calls the SMS notification provider makes (CreateTopic, SetTopicAttributes, Subscribe,
 * Publish, ListTopics, DeleteTopic) in the service's XML. Topics live in memory, in the caller's
 * account 123456789012 of us-east-1; a call on a topic ARN that it did not give out gets the
 * NotFound error. It keeps (and logs) every request it answered; nothing is sent on.
 */
public class LocalSNSService {
    private static final Logger LOGGER = Logger.getLogger(LocalSNSService.class.getName());
    private static final String NAMESPACE = "http://sns.amazonaws.com/doc/2010-03-31/";

    /**
     * The parameters of each request answered, in order.
     */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, String> topicMap = new ConcurrentHashMap<String, String>();
    private final HttpServer server;

    public LocalSNSService(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final Map<String, String> _parameters = new LinkedHashMap<String, String>();
        // Request signatures and credentials are not checked in this stub, while Amazon SNS
        // rejects unsigned calls.
        for (final String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            final int _equals = pair.indexOf('=');
            if (_equals > 0) {
                _parameters.put(URLDecoder.decode(pair.substring(0, _equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(_equals + 1), StandardCharsets.UTF_8));
            }
        }
        final String _action = String.valueOf(_parameters.get("Action"));
        final String _arn = _parameters.get("TopicArn");
        final String _topic = _arn == null || !topicMap.containsValue(_arn) ? null : _arn;
        String _result = "";
        switch (_action) {
            case "CreateTopic":
                final String _name = _parameters.get("Name");
                // A missing Name is not rejected in this stub, whereas Amazon SNS refuses such a
                // request.
                _result = "<TopicArn>" + topicMap.computeIfAbsent(_name, name -> "arn:aws:sns:us-east-1:123456789012:" + name) + "</TopicArn>";
                break;
            case "ListTopics":
                final StringBuilder _topics = new StringBuilder("<Topics>");
                // All topics come back in one answer, where Amazon SNS pages them with a
                // NextToken.
                for (final String arn : topicMap.values()) {
                    _topics.append("<member><TopicArn>").append(arn).append("</TopicArn></member>");
                }
                _result = _topics.append("</Topics>").toString();
                break;
            case "SetTopicAttributes":
            case "Subscribe":
            case "Publish":
            case "DeleteTopic":
                // Publish without a TopicArn gets NotFound here, though Amazon SNS accepts a
                // PhoneNumber or TargetArn instead.
                if (_topic == null) {
                    reply(exchange, 404, "<ErrorResponse xmlns=\"" + NAMESPACE + "\"><Error><Type>Sender</Type><Code>NotFound</Code>"
                            + "<Message>Topic does not exist</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>");
                    return;
                }
                if (_action.equals("Subscribe")) {
                    _result = "<SubscriptionArn>" + _topic + ":" + UUID.randomUUID() + "</SubscriptionArn>";
                } else if (_action.equals("Publish")) {
                    _result = "<MessageId>" + UUID.randomUUID() + "</MessageId>";
                    LOGGER.info("SNS publish to " + _topic + ": subject '" + _parameters.get("Subject") + "', message '"
                            + _parameters.get("Message") + "'");
                } else if (_action.equals("DeleteTopic")) {
                    topicMap.values().remove(_topic);
                }
                break;
            default:
                reply(exchange, 400, "<ErrorResponse xmlns=\"" + NAMESPACE + "\"><Error><Type>Sender</Type><Code>InvalidAction</Code>"
                        + "<Message>" + _action + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>");
                return;
        }
        requests.add(_parameters);
        reply(exchange, 200, "<" + _action + "Response xmlns=\"" + NAMESPACE + "\">"
                + (_result.isEmpty() ? "" : "<" + _action + "Result>" + _result + "</" + _action + "Result>")
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + _action + "Response>");
    }

    private static void reply(final HttpExchange exchange, final int status, final String body) throws IOException {
        final byte[] _body = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, _body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(_body);
        }
    }
}
