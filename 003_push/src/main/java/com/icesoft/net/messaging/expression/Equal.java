/*
 * SQL-style equality: unknown when either side is null, otherwise the result of equals. A missing
 * property compared with 'x' gives null, so the selector does not match.
 */
package com.icesoft.net.messaging.expression;

import com.icesoft.net.messaging.Message;

public class Equal extends Expression {
    private final Expression left;
    private final Expression right;

    public Equal(final Expression left, final Expression right) {
        this.left = left;
        this.right = right;
    }

    public Object evaluate(final Message message) {
        final Object _left = left.evaluate(message);
        final Object _right = right.evaluate(message);
        return _left == null || _right == null ? null : Boolean.valueOf(_left.equals(_right));
    }

    public String toString() {
        return left + " = " + right;
    }
}
