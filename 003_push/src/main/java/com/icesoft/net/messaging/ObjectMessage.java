/*
 * A received message that carries a deserialized object next to its string properties; toString
 * appends the object after a line break.
 */
package com.icesoft.net.messaging;

import java.io.Serializable;
import java.util.Map;

public class ObjectMessage extends Message {
    private final Serializable object;

    public ObjectMessage(final Map<String, String> stringPropertyMap, final Serializable object) {
        super(stringPropertyMap);
        this.object = object;
    }

    public Serializable getObject() {
        return object;
    }

    public String toString() {
        return super.toString() + "\r\n" + object;
    }
}
