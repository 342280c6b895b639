/*
 * Detects an Enterprise Push Server through the message service and records its servlet context
 * path. On set-up it subscribes to Announcement and Acknowledge messages, registers one handler
 * for each, starts the client, publishes a Hello message addressed to the eps context and then
 * blocks for up to three seconds waiting for an Acknowledge. Both handlers parse a comma-separated
 * version string from the message text and log it. They warn on a version mismatch, store the
 * sender's context path in the servlet context and notify the EPSListener. The acknowledge handler
 * also unregisters itself and wakes the waiting set-up thread through the shared handshake lock
 * and condition.
 */
package com.icesoft.push.messaging;

import com.icesoft.net.messaging.AbstractMessageHandler;
import com.icesoft.net.messaging.DefaultMessageService;
import com.icesoft.net.messaging.Message;
import com.icesoft.net.messaging.MessageHandler;
import com.icesoft.net.messaging.MessageSelector;
import com.icesoft.net.messaging.MessageServiceClient;
import com.icesoft.net.messaging.MessageServiceException;
import com.icesoft.net.messaging.TextMessage;
import com.icesoft.net.messaging.expression.Equal;
import com.icesoft.net.messaging.expression.Identifier;
import com.icesoft.net.messaging.expression.Or;
import com.icesoft.net.messaging.expression.StringLiteral;
import com.icesoft.push.ProductInfo;
import com.icesoft.util.Properties;

import java.util.EventListener;
import java.util.EventObject;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.icepush.Configuration;

public class CoreMessageService extends DefaultMessageService {
    private static final Logger LOGGER = Logger.getLogger(CoreMessageService.class.getName());

    /**
     * Each handler's selector matches one of these values against the message_type property, and
     * set-up subscribes to the OR of both selectors.
     */
    private static final String ANNOUNCEMENT_MESSAGE_TYPE = "Announcement";
    private static final String ACKNOWLEDGE_MESSAGE_TYPE = "Acknowledge";

    /**
     * Guards handshakeDone. Set-up holds it while publishing Hello and awaiting, and the
     * acknowledge handler takes it to signal, so a fast reply cannot signal before the wait has
     * begun.
     */
    private final ReentrantLock handshakeLock = new ReentrantLock();
    private final Condition handshakeDone = handshakeLock.newCondition();

    private final MessageHandler announcementMessageHandler;
    private final MessageHandler acknowledgeMessageHandler;

    public CoreMessageService(
            final MessageServiceClient messageServiceClient,
            final ScheduledThreadPoolExecutor executor,
            final Configuration configuration,
            final boolean retryOnFail,
            final ServletContext servletContext,
            final EPSListener epsListener) {
        super(messageServiceClient, executor, configuration, retryOnFail);

        // Handles every Announcement that arrives while it is registered. Unlike the acknowledge
        // handler, it stays registered and never signals the handshake.
        announcementMessageHandler = new AbstractMessageHandler(
                new MessageSelector(new Equal(
                        new Identifier("message_type"),
                        new StringLiteral(ANNOUNCEMENT_MESSAGE_TYPE)))) {
            public void handle(final Message message) {
                // Null and non-text messages are ignored without logging.
                if (message != null && message instanceof TextMessage) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE,
                                "Handling message:\r\n\r\n" + message);
                    }
                    // The text is read as comma-terminated fields. For "EPS,3,1,0,beta," this
                    // gives product "EPS", primary "3", secondary "1", tertiary "0" and release
                    // type "beta". Each substring call first moves _begin past the previous comma
                    // and then finds the next one.
                    final String _text = ((TextMessage) message).getText();
                    int _begin = 0;
                    int _end = _text.indexOf(",");
                    // Only the first comma is tested here, and a text with no comma is skipped
                    // entirely.
                    if (_end != -1) {
                        final String _product = _text.substring(_begin, _end);
                        final String _primary = _text.substring(
                                _begin = (_end + 1),
                                _end = _text.indexOf(",", _begin));
                        final String _secondary = _text.substring(
                                _begin = (_end + 1),
                                _end = _text.indexOf(",", _begin));
                        final String _tertiary = _text.substring(
                                _begin = (_end + 1),
                                _end = _text.indexOf(",", _begin));
                        // The release type may be empty, as in "EPS,3,1,0,,", and the log line
                        // then leaves out the space before it.
                        final String _releaseType = _text.substring(
                                _begin = (_end + 1),
                                _text.indexOf(",", _begin));
                        if (LOGGER.isLoggable(Level.INFO)) {
                            LOGGER.log(Level.INFO,
                                    "Enterprise Push Server detected: \""
                                            + _product + " " + _primary + "."
                                            + _secondary + "." + _tertiary
                                            + ((_releaseType.length() == 0)
                                            ? _releaseType
                                            : " " + _releaseType)
                                            + "\"");
                        }
                        // Warns only when neither the received nor the local primary version is
                        // "x" and at least one of primary, secondary or tertiary differs. The
                        // release type is never compared. For example, local 3.1.0 against remote
                        // 3.2.0 warns, while remote x.2.0 does not.
                        if (LOGGER.isLoggable(Level.WARNING)
                                && !_primary.equals("x")
                                && !ProductInfo.PRIMARY.equals("x")
                                && (!_primary.equals(ProductInfo.PRIMARY)
                                || !_secondary.equals(ProductInfo.SECONDARY)
                                || !_tertiary.equals(ProductInfo.TERTIARY))) {
                            LOGGER.log(Level.WARNING,
                                    "ICEPush / Enterprise Push Server version mismatch!"
                                            + " - Using \"" + ProductInfo.PRODUCT + " "
                                            + ProductInfo.PRIMARY + "."
                                            + ProductInfo.SECONDARY + "."
                                            + ProductInfo.TERTIARY
                                            + "\" with \""
                                            + _product + " " + _primary + "."
                                            + _secondary + "." + _tertiary
                                            + "\" is not recommended.");
                        }
                        // Overwrites any earlier value, so the most recently handled Announcement
                        // or Acknowledge decides contextPath.
                        servletContext.setAttribute(
                                "contextPath",
                                message.getStringProperty(
                                        "source_servletContextPath"));
                        // Called synchronously inside handle, once for each Announcement whose
                        // text contains a comma.
                        epsListener.detected(new EPSEvent(CoreMessageService.this));
                    }
                }
            }
        };
        // Completes the handshake begun in setUpMessageServiceClient, parsing and reporting the
        // text the same way as the announcement handler.
        acknowledgeMessageHandler = new AbstractMessageHandler(
                new MessageSelector(new Equal(
                        new Identifier("message_type"),
                        new StringLiteral(ACKNOWLEDGE_MESSAGE_TYPE)))) {
            public void handle(final Message message) {
                if (message != null && message instanceof TextMessage) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.log(Level.FINE,
                                "Handling message:\r\n\r\n" + message);
                    }
                    final String _text = ((TextMessage) message).getText();
                    int _begin = 0;
                    int _end = _text.indexOf(",");
                    if (_end != -1) {
                        final String _product = _text.substring(_begin, _end);
                        final String _primary = _text.substring(
                                _begin = (_end + 1),
                                _end = _text.indexOf(",", _begin));
                        final String _secondary = _text.substring(
                                _begin = (_end + 1),
                                _end = _text.indexOf(",", _begin));
                        final String _tertiary = _text.substring(
                                _begin = (_end + 1),
                                _end = _text.indexOf(",", _begin));
                        final String _releaseType = _text.substring(
                                _begin = (_end + 1),
                                _text.indexOf(",", _begin));
                        if (LOGGER.isLoggable(Level.INFO)) {
                            LOGGER.log(Level.INFO,
                                    "Enterprise Push Server detected: \""
                                            + _product + " " + _primary + "."
                                            + _secondary + "." + _tertiary
                                            + ((_releaseType.length() == 0)
                                            ? _releaseType
                                            : " " + _releaseType)
                                            + "\"");
                        }
                        if (LOGGER.isLoggable(Level.WARNING)
                                && !_primary.equals("x")
                                && !ProductInfo.PRIMARY.equals("x")
                                && (!_primary.equals(ProductInfo.PRIMARY)
                                || !_secondary.equals(ProductInfo.SECONDARY)
                                || !_tertiary.equals(ProductInfo.TERTIARY))) {
                            LOGGER.log(Level.WARNING,
                                    "ICEPush / Enterprise Push Server version mismatch!"
                                            + " - Using \"" + ProductInfo.PRODUCT + " "
                                            + ProductInfo.PRIMARY + "."
                                            + ProductInfo.SECONDARY + "."
                                            + ProductInfo.TERTIARY
                                            + "\" with \""
                                            + _product + " " + _primary + "."
                                            + _secondary + "." + _tertiary
                                            + "\" is not recommended.");
                        }
                        servletContext.setAttribute(
                                "contextPath",
                                message.getStringProperty(
                                        "source_servletContextPath"));
                        // Because the handler removes itself, only the first Acknowledge after
                        // set-up is handled by it.
                        CoreMessageService.this.getMessageServiceClient().removeMessageHandler(this);
                        // Signalling under the lock keeps the signal from falling between the
                        // Hello publish and the set-up thread's await. The signal wakes a single
                        // waiter.
                        handshakeLock.lock();
                        try {
                            handshakeDone.signal();
                        } finally {
                            handshakeLock.unlock();
                        }
                        // The listener runs after the wake-up, so set-up may already have returned
                        // by then.
                        epsListener.detected(new EPSEvent(CoreMessageService.this));
                    }
                }
            }
        };
    }

    @Override
    protected void setUpMessageServiceClient() throws MessageServiceException {
        // The subscription and both handlers are in place before the client starts and Hello is
        // published, so a reply to Hello has a handler to reach.
        final MessageServiceClient _messageServiceClient =
                getMessageServiceClient();
        try {
            _messageServiceClient.subscribe(new MessageSelector(new Or(
                    announcementMessageHandler.getMessageSelector().getExpression(),
                    acknowledgeMessageHandler.getMessageSelector().getExpression())));
            _messageServiceClient.addMessageHandlers(
                    announcementMessageHandler, acknowledgeMessageHandler);
            _messageServiceClient.start();
            final Properties _messageProperties =
                    new Properties();
            // The only property set on the Hello message is the destination context path, eps.
            _messageProperties.setStringProperty(
                    "destination_servletContextPath", "eps");
            // Taking the lock before publish means the acknowledge handler cannot signal until
            // await has started. While waiting, await releases the lock.
            handshakeLock.lock();
            try {
                _messageServiceClient.publish(
                        "", _messageProperties, "Hello");
                // Returns on an Acknowledge signal or after three seconds, whichever comes first.
                // The boolean result is discarded, so set-up completes normally even when no
                // server replies.
                handshakeDone.await(3, TimeUnit.SECONDS);
            } catch (final InterruptedException exception) {
                // An interrupt only logs a warning, and set-up still returns normally.
                LOGGER.log(Level.WARNING,
                        "Interrupted while waiting for set up to finish.",
                        exception);
            } finally {
                handshakeLock.unlock();
            }
        } catch (final MessageServiceException exception) {
            // When any step of set-up fails, the client is stopped and torn down with their own
            // errors ignored, and then the original exception is rethrown to the caller.
            try {
                _messageServiceClient.stop();
            } catch (final MessageServiceException exception_) {
            }
            try {
                tearDownMessageServiceClient();
            } catch (final MessageServiceException exception_) {
            }
            throw exception;
        }
    }

    @Override
    protected void tearDownMessageServiceClient()
            throws MessageServiceException {
        final MessageServiceClient _messageServiceClient =
                getMessageServiceClient();
        // The acknowledge handler is removed here as well, because it stays registered when no
        // Acknowledge arrived.
        _messageServiceClient.removeMessageHandlers(
                acknowledgeMessageHandler);
        _messageServiceClient.removeMessageHandlers(
                announcementMessageHandler);
        _messageServiceClient.unsubscribe();
    }

    /**
     * Receives one detected call per handled Announcement and one for the Acknowledge that
     * completes the handshake.
     */
    public static interface EPSListener extends EventListener {
        public void detected(EPSEvent event);
    }

    /**
     * Both handlers in this class create it with the CoreMessageService as its source.
     */
    public static class EPSEvent extends EventObject {
        public EPSEvent(final Object source) {
            super(source);
        }
    }
}
