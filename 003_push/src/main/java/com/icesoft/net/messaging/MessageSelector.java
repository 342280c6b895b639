package com.icesoft.net.messaging;

import com.icesoft.net.messaging.expression.Expression;

/**
 * Chooses messages by their properties. Its text is a JMS (SQL-92) message selector.
 */
public class MessageSelector {
    private final Expression expression;

    public MessageSelector(final Expression expression) {
        this.expression = expression;
    }

    public Expression getExpression() {
        return expression;
    }

    /**
     * True when the expression is true for the message; false when it is false or unknown.
     */
    public boolean matches(final Message message) {
        // Unknown (null) does not match, so a comparison on a missing property excludes the
        // message.
        return Boolean.TRUE.equals(expression.evaluate(message));
    }

    /**
     * This text is what subscribe hands to the broker.
     */
    public String toString() {
        return expression.toString();
    }
}
