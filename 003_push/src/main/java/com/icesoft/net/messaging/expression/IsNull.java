/*
 * Tests for a missing value. Unlike Equal it is never unknown: TRUE for an absent property, FALSE
 * otherwise.
 */
package com.icesoft.net.messaging.expression;

import com.icesoft.net.messaging.Message;

public class IsNull extends Expression {
    private final Expression expression;

    public IsNull(final Expression expression) {
        this.expression = expression;
    }

    public Object evaluate(final Message message) {
        return Boolean.valueOf(expression.evaluate(message) == null);
    }

    public String toString() {
        return expression + " IS NULL";
    }
}
