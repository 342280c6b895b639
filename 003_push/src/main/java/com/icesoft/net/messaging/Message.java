package com.icesoft.net.messaging;

import java.util.Map;

/**
 * A message received by the message service client, with its string properties
 * (message_type, source_nodeAddress, source_servletContextPath, destination_...).
 */
public class Message {
    /**
     * All values are read from the JMS message as strings.
     */
    private final Map<String, String> stringPropertyMap;

    public Message(final Map<String, String> stringPropertyMap) {
        this.stringPropertyMap = stringPropertyMap;
    }

    /**
     * The property, or null when the message does not have it.
     */
    public String getStringProperty(final String name) {
        return stringPropertyMap.get(name);
    }

    /**
     * One "name: value" line per property in map order, each ending in CRLF. The client logs it
     * when a handler fails.
     */
    public String toString() {
        final StringBuilder _string = new StringBuilder();
        for (final Map.Entry<String, String> entry : stringPropertyMap.entrySet()) {
            _string.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        return _string.toString();
    }
}
