/*
 * A constant that evaluates to its value. Its selector text doubles embedded single quotes, so
 * it's prints as 'it''s', and a null value prints as NULL.
 */
package com.icesoft.net.messaging.expression;

import com.icesoft.net.messaging.Message;

/**
 * A quoted string; a null value is NULL.
 */
public class StringLiteral extends Expression {
    private final String value;

    public StringLiteral(final String value) {
        this.value = value;
    }

    public Object evaluate(final Message message) {
        return value;
    }

    public String toString() {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }
}
