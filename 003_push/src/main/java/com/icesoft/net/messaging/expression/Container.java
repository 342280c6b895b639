/*
 * Parenthesises its expression's selector text, so precedence holds when it is nested in a larger
 * selector; evaluation just delegates.
 */
package com.icesoft.net.messaging.expression;

import com.icesoft.net.messaging.Message;

/**
 * An expression in parentheses.
 */
public class Container extends Expression {
    private final Expression expression;

    public Container(final Expression expression) {
        this.expression = expression;
    }

    public Object evaluate(final Message message) {
        return expression.evaluate(message);
    }

    public String toString() {
        return "(" + expression + ")";
    }
}
