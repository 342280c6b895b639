/*
 * Owns one JMS connection that holds a producer session for sending and at most one consumer
 * session for receiving. connect creates the connection and producer lazily under double-checked
 * locking. subscribe replaces any earlier consumer, and delivery begins once start has started the
 * connection. Each received JMS message is copied into a Message, TextMessage or ObjectMessage and
 * offered to every registered handler in registration order; each handler whose selector matches
 * is called.
 */
package com.icesoft.net.messaging;

import com.icesoft.net.messaging.jms.JMSAdapter;
import com.icesoft.util.Properties;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.servlet.ServletContext;

/**
 * Publishes messages to the topic and hands each message received to the handlers whose selector
 * matches it. Each message it publishes carries message_type, source_nodeAddress and
 * source_servletContextPath (the context path without its leading slash, e.g. "eps"); it receives
 * only the messages that its subscription matches and that have no destination_servletContextPath
 * or its own. The node address is the context init parameter
 * com.icesoft.net.messaging.nodeAddress, by default the address of the local host (nodes on one
 * host each set their own).
 */
public class MessageServiceClient {
    private static final Logger LOGGER = Logger.getLogger(MessageServiceClient.class.getName());

    private final String name;
    private final JMSAdapter adapter;
    /**
     * Stays null when the init parameter is absent and the local host cannot be resolved.
     */
    private final String nodeAddress;
    private final String servletContextPath;
    /**
     * Copy-on-write, so onMessage iterates a snapshot while other threads add or remove handlers
     * without locking. Adding a handler twice makes it run twice per matching message, and removal
     * takes out only one occurrence.
     */
    private final List<MessageHandler> messageHandlerList = new CopyOnWriteArrayList<MessageHandler>();
    /**
     * Serialises use of producerSession and producer across publishing threads, since a JMS
     * session is meant for one thread at a time.
     */
    private final Object producerLock = new Object();
    /**
     * Volatile, because connect reads it without locking; it is assigned last, after the producer
     * exists.
     */
    private volatile Connection connection;
    private volatile Session producerSession;
    private volatile MessageProducer producer;
    /**
     * Guarded by this object's monitor; only subscribe and unsubscribe touch it.
     */
    private Session consumerSession;

    public MessageServiceClient(final String name, final JMSAdapter adapter, final ServletContext servletContext) {
        this.name = name;
        this.adapter = adapter;
        String _nodeAddress = servletContext.getInitParameter("com.icesoft.net.messaging.nodeAddress");
        if (_nodeAddress == null) {
            try {
                _nodeAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (final UnknownHostException exception) {
                LOGGER.log(Level.WARNING, name + ": local host unknown.", exception);
            }
        }
        nodeAddress = _nodeAddress;
        // Only one leading slash is stripped: "/eps" becomes "eps", and the root context "" stays
        // "".
        servletContextPath = servletContext.getContextPath().replaceFirst("^/", "");
    }

    public void addMessageHandlers(final MessageHandler... messageHandlers) {
        for (final MessageHandler messageHandler : messageHandlers) {
            messageHandlerList.add(messageHandler);
        }
    }

    public void removeMessageHandler(final MessageHandler messageHandler) {
        messageHandlerList.remove(messageHandler);
    }

    public void removeMessageHandlers(final MessageHandler... messageHandlers) {
        for (final MessageHandler messageHandler : messageHandlers) {
            removeMessageHandler(messageHandler);
        }
    }

    /**
     * Receives from now on the messages the selector matches (one subscription at a time).
     */
    public synchronized void subscribe(final MessageSelector messageSelector) throws MessageServiceException {
        // Connecting first makes sure the connection exists. unsubscribe then closes any earlier
        // consumer session, so only one subscription is live.
        connect();
        unsubscribe();
        try {
            consumerSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The caller's selector is parenthesised and ANDed with the destination filter. For
            // example, selector message_type = 'x' in context "eps" becomes (message_type = 'x')
            // AND (destination_servletContextPath IS NULL OR destination_servletContextPath =
            // 'eps').
            final MessageConsumer _consumer = consumerSession.createConsumer(adapter.getTopic(consumerSession),
                    "(" + messageSelector + ") AND (destination_servletContextPath IS NULL"
                            + " OR destination_servletContextPath = '" + servletContextPath + "')");
            // Messages reach onMessage asynchronously, and only after the connection has been
            // started.
            _consumer.setMessageListener(this::onMessage);
        } catch (final JMSException exception) {
            throw new MessageServiceException(name + ": cannot subscribe to " + adapter, exception);
        }
    }

    public synchronized void unsubscribe() throws MessageServiceException {
        if (consumerSession != null) {
            try {
                consumerSession.close();
            } catch (final JMSException exception) {
                throw new MessageServiceException(name + ": cannot unsubscribe.", exception);
            } finally {
                // Cleared even when close fails, so a later subscribe or unsubscribe does not try
                // to close the same session again.
                consumerSession = null;
            }
        }
    }

    /**
     * Starts the delivery of received messages to the handlers.
     */
    public synchronized void start() throws MessageServiceException {
        // Connects lazily, so start may come before or after subscribe.
        connect();
        try {
            connection.start();
        } catch (final JMSException exception) {
            throw new MessageServiceException(name + ": cannot start.", exception);
        }
    }

    public synchronized void stop() throws MessageServiceException {
        // Does nothing when no connection has been made yet.
        if (connection != null) {
            try {
                connection.stop();
            } catch (final JMSException exception) {
                throw new MessageServiceException(name + ": cannot stop.", exception);
            }
        }
    }

    public synchronized void close() throws MessageServiceException {
        if (connection != null) {
            try {
                connection.close();
            } catch (final JMSException exception) {
                throw new MessageServiceException(name + ": cannot close.", exception);
            } finally {
                // Cleared even on failure, so the next connect builds a fresh connection, producer
                // session and producer.
                connection = null;
            }
        }
    }

    /**
     * Sends a String as a text message, anything else as an object message; failures are logged.
     */
    public void publish(final Object payload, final Properties properties, final String messageType) {
        // With non-persistent delivery the broker need not keep the message on stable storage.
        send(payload, properties, messageType, DeliveryMode.NON_PERSISTENT);
    }

    /**
     * Like publish, but returns only once the broker has the message.
     */
    public void publishNow(final Object payload, final Properties properties, final String messageType) {
        send(payload, properties, messageType, DeliveryMode.PERSISTENT);
    }

    private void send(final Object payload, final Properties properties, final String messageType, final int deliveryMode) {
        try {
            // A connect failure becomes a MessageServiceException, which is caught and logged
            // below, so publishing never throws a checked exception.
            connect();
            synchronized (producerLock) {
                // The payload must be a String or Serializable; any other type throws
                // ClassCastException out of publish.
                final javax.jms.Message _message = payload instanceof String
                        ? producerSession.createTextMessage((String) payload)
                        : producerSession.createObjectMessage((Serializable) payload);
                for (final Map.Entry<String, String> property : properties.getStringProperties().entrySet()) {
                    _message.setStringProperty(property.getKey(), property.getValue());
                }
                // The three standard properties are set after the caller's, so a caller property
                // of the same name is overwritten.
                _message.setStringProperty("message_type", messageType);
                _message.setStringProperty("source_nodeAddress", nodeAddress);
                _message.setStringProperty("source_servletContextPath", servletContextPath);
                // Sent with the default priority and the default time to live, which means no
                // expiry.
                producer.send(_message, deliveryMode, javax.jms.Message.DEFAULT_PRIORITY, javax.jms.Message.DEFAULT_TIME_TO_LIVE);
            }
        } catch (final JMSException | MessageServiceException exception) {
            LOGGER.log(Level.WARNING, name + ": cannot publish " + messageType + ".", exception);
        }
    }

    private void connect() throws MessageServiceException {
        // Fast path with no locking once connected. Because connection is assigned last, seeing it
        // non-null means producerSession and producer are set.
        if (connection != null) {
            return;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads racing here create only one connection.
            if (connection == null) {
                try {
                    final Connection _connection = adapter.createConnection();
                    producerSession = _connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                    producer = producerSession.createProducer(adapter.getTopic(producerSession));
                    // Publishing the connection last keeps the fast path from seeing it before the
                    // producer exists.
                    connection = _connection;
                } catch (final JMSException exception) {
                    throw new MessageServiceException(name + ": cannot connect to " + adapter, exception);
                }
            }
        }
    }

    private void onMessage(final javax.jms.Message jmsMessage) {
        final Message _message;
        try {
            final Map<String, String> _properties = new LinkedHashMap<String, String>();
            // Every property is read as a string into an insertion-ordered map, so toString lists
            // them in the order the message gives.
            for (final Enumeration<?> names = jmsMessage.getPropertyNames(); names.hasMoreElements(); ) {
                final String _name = (String) names.nextElement();
                _properties.put(_name, jmsMessage.getStringProperty(_name));
            }
            if (jmsMessage instanceof javax.jms.TextMessage) {
                _message = new TextMessage(_properties, ((javax.jms.TextMessage) jmsMessage).getText());
            } else if (jmsMessage instanceof javax.jms.ObjectMessage) {
                _message = new ObjectMessage(_properties, ((javax.jms.ObjectMessage) jmsMessage).getObject());
            } else {
                // Other JMS message kinds keep only their properties.
                _message = new Message(_properties);
            }
        } catch (final JMSException exception) {
            LOGGER.log(Level.WARNING, name + ": cannot read a message.", exception);
            // An unreadable message is dropped before any handler sees it.
            return;
        }
        // Every matching handler gets the message. A RuntimeException from one handler is logged
        // with the message text and does not stop the others.
        for (final MessageHandler messageHandler : messageHandlerList) {
            if (messageHandler.getMessageSelector().matches(_message)) {
                try {
                    messageHandler.handle(_message);
                } catch (final RuntimeException exception) {
                    LOGGER.log(Level.WARNING, name + ": handler failed on\r\n" + _message, exception);
                }
            }
        }
    }
}
