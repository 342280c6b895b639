/*
 * Checks that MessageSelector, built from an expression tree, prints JMS selector text and matches
 * messages with JMS three-valued logic. A missing property makes a comparison unknown, which
 * counts as not matching. The two selectors are fields shared by both tests. The message helper
 * turns alternating name, value arguments into the property map a Message is built from.
 */
package com.icesoft.net.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icesoft.net.messaging.expression.And;
import com.icesoft.net.messaging.expression.Container;
import com.icesoft.net.messaging.expression.Equal;
import com.icesoft.net.messaging.expression.Identifier;
import com.icesoft.net.messaging.expression.IsNull;
import com.icesoft.net.messaging.expression.NotEqual;
import com.icesoft.net.messaging.expression.Or;
import com.icesoft.net.messaging.expression.StringLiteral;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A handler gets a message only when its selector is true for it; a missing property makes a
 * comparison unknown, as in a JMS selector.
 */
public class MessageSelectorTest {
    /**
     * Container wraps the OR so the printed text keeps its parentheses. Without them, AND would
     * bind tighter than OR and the text would mean something else.
     */
    private final MessageSelector addGroupMember = new MessageSelector(new And(
            new Equal(new Identifier("message_type"), new StringLiteral("AddGroupMember")),
            new Container(new Or(
                    new IsNull(new Identifier("destination_nodeAddress")),
                    new Equal(new Identifier("destination_nodeAddress"), new StringLiteral("node-1"))))));
    private final MessageSelector fromOthers = new MessageSelector(
            new NotEqual(new Identifier("source_nodeAddress"), new StringLiteral("it's me")));

    @Test
    public void selectorTextIsJMSSelector() {
        assertEquals("message_type = 'AddGroupMember' AND (destination_nodeAddress IS NULL"
                + " OR destination_nodeAddress = 'node-1')", addGroupMember.toString());
        // The apostrophe inside the literal is printed doubled, as SQL string literals require.
        assertEquals("source_nodeAddress <> 'it''s me'", fromOthers.toString());
    }

    @Test
    public void selectorsMatchAsJMSDoes() {
        // With no destination address, IS NULL is true, so the OR passes and the whole AND holds.
        assertTrue(addGroupMember.matches(message("message_type", "AddGroupMember")));
        assertTrue(addGroupMember.matches(message("message_type", "AddGroupMember", "destination_nodeAddress", "node-1")));
        // A different address makes both branches of the OR false.
        assertFalse(addGroupMember.matches(message("message_type", "AddGroupMember", "destination_nodeAddress", "node-2")));
        assertFalse(addGroupMember.matches(message("message_type", "Push")));
        assertTrue(fromOthers.matches(message("source_nodeAddress", "someone")));
        assertFalse(fromOthers.matches(message("source_nodeAddress", "it's me")));
        // With no source address, the inequality is unknown rather than true, so the message is
        // refused.
        assertFalse(fromOthers.matches(message()));
    }

    private static Message message(final String... properties) {
        final Map<String, String> _properties = new HashMap<String, String>();
        // Arguments are read in pairs, names at even indexes and values at odd ones; an odd count
        // fails on the last name with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < properties.length; i += 2) {
            _properties.put(properties[i], properties[i + 1]);
        }
        return new Message(_properties);
    }
}
