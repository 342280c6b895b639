/*
 * Evaluates to the message's string property of that name, or null when it is absent, and prints
 * as the bare name.
 */
package com.icesoft.net.messaging.expression;

import com.icesoft.net.messaging.Message;

/**
 * A message property.
 */
public class Identifier extends Expression {
    private final String name;

    public Identifier(final String name) {
        this.name = name;
    }

    public Object evaluate(final Message message) {
        return message.getStringProperty(name);
    }

    public String toString() {
        return name;
    }
}
