package com.icesoft.net.messaging.expression;

import com.icesoft.net.messaging.Message;

/**
 * Part of a message selector. toString gives its JMS selector text; evaluate gives its value for
 * a message: a String, a Boolean, or null for a missing value (unknown, as in SQL).
 */
public abstract class Expression {
    /**
     * Null means unknown; MessageSelector treats that as no match.
     */
    public abstract Object evaluate(Message message);
}
