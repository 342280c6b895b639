/*
 * A received message that carries its text body; toString prints the properties, a line break,
 * then the text.
 */
package com.icesoft.net.messaging;

import java.util.Map;

public class TextMessage extends Message {
    private final String text;

    public TextMessage(final Map<String, String> stringPropertyMap, final String text) {
        super(stringPropertyMap);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return super.toString() + "\r\n" + text;
    }
}
