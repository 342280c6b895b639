/*
 * Three-valued OR, evaluated left to right. The first TRUE returns at once. Otherwise any null
 * operand makes the result null, so false, unknown gives null. All FALSE, or no operands, gives
 * FALSE.
 */
package com.icesoft.net.messaging.expression;

import com.icesoft.net.messaging.Message;

/**
 * True when an operand is true, else unknown when one is unknown, else false.
 */
public class Or extends Expression {
    private final Expression[] operands;

    public Or(final Expression... operands) {
        this.operands = operands;
    }

    public Object evaluate(final Message message) {
        Boolean _value = Boolean.FALSE;
        for (final Expression operand : operands) {
            final Object _operand = operand.evaluate(message);
            if (Boolean.TRUE.equals(_operand)) {
                return Boolean.TRUE;
            }
            if (_operand == null) {
                _value = null;
            }
        }
        return _value;
    }

    public String toString() {
        return join(operands, " OR ");
    }

    /**
     * Shared with And; puts the operator only between operands, so a, b, c with " OR " gives "a OR
     * b OR c", and no operands give an empty string.
     */
    static String join(final Expression[] operands, final String operator) {
        final StringBuilder _string = new StringBuilder();
        for (final Expression operand : operands) {
            if (_string.length() > 0) {
                _string.append(operator);
            }
            _string.append(operand);
        }
        return _string.toString();
    }
}
