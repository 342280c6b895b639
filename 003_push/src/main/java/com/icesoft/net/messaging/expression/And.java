/*
 * Evaluates the operands in order under three-valued logic. The first FALSE is returned at once,
 * without evaluating the rest. Otherwise any null makes the result unknown: true, unknown, true
 * gives null. No operands give TRUE.
 */
package com.icesoft.net.messaging.expression;

import com.icesoft.net.messaging.Message;

/**
 * False when an operand is false, else unknown when one is unknown, else true.
 */
public class And extends Expression {
    private final Expression[] operands;

    public And(final Expression... operands) {
        this.operands = operands;
    }

    public Object evaluate(final Message message) {
        Boolean _value = Boolean.TRUE;
        for (final Expression operand : operands) {
            final Object _operand = operand.evaluate(message);
            if (Boolean.FALSE.equals(_operand)) {
                return Boolean.FALSE;
            }
            if (_operand == null) {
                _value = null;
            }
        }
        return _value;
    }

    public String toString() {
        return Or.join(operands, " AND ");
    }
}
