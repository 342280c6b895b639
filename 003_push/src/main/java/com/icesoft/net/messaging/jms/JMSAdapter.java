package com.icesoft.net.messaging.jms;

import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.servlet.ServletContext;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Connects to the JMS broker named by the context init parameters
 * com.icesoft.net.messaging.jms.providerURL (default vm://localhost?create=false) and
 * com.icesoft.net.messaging.jms.topicName (default icepush). Object messages may carry the
 * classes of the push server's packages and of java.lang and java.util.
 */
public class JMSAdapter {
    private static final String PREFIX = "com.icesoft.net.messaging.jms.";

    private final String providerURL;
    private final String topicName;

    public JMSAdapter(final ServletContext servletContext) {
        providerURL = initParameter(servletContext, "providerURL", "vm://localhost?create=false");
        topicName = initParameter(servletContext, "topicName", "icepush");
    }

    /**
     * Makes a new factory and connection on each call; the caller owns and closes the connection.
     */
    public Connection createConnection() throws JMSException {
        final ActiveMQConnectionFactory _connectionFactory = new ActiveMQConnectionFactory(providerURL);
        // ActiveMQ deserializes object messages only for classes in these packages. Any other
        // class makes getObject fail, and the client drops that message.
        _connectionFactory.setTrustedPackages(Arrays.asList("com.icesoft.push", "org.icepush", "java.lang", "java.util"));
        return _connectionFactory.createConnection();
    }

    public Topic getTopic(final Session session) throws JMSException {
        return session.createTopic(topicName);
    }

    public String toString() {
        return providerURL + " " + topicName;
    }

    private static String initParameter(final ServletContext servletContext, final String name, final String defaultValue) {
        final String _value = servletContext.getInitParameter(PREFIX + name);
        return _value == null ? defaultValue : _value;
    }
}
