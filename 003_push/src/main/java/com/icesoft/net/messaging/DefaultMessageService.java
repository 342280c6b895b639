/*
 * Wraps one MessageServiceClient with life-cycle calls that log failures instead of throwing, plus
 * publishing shortcuts. Subclasses subscribe and register handlers in the two abstract hooks.
 * setUpNow calls the set-up hook with optional retries and reports whether it succeeded, while
 * start, stop, tearDownNow and close forward to the client or to a hook and log any
 * MessageServiceException. Publishing goes straight to the client.
 */
package com.icesoft.net.messaging;

import com.icesoft.util.Properties;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepush.Configuration;

/**
 * A message service over one client: a subclass subscribes and registers its handlers in
 * setUpMessageServiceClient. With retryOnFail a failed set-up is tried twice more, half a second
 * apart.
 */
public abstract class DefaultMessageService {
    private static final Logger LOGGER = Logger.getLogger(DefaultMessageService.class.getName());

    private final MessageServiceClient messageServiceClient;
    private final boolean retryOnFail;

    public DefaultMessageService(final MessageServiceClient messageServiceClient, final ScheduledThreadPoolExecutor executor,
                                 final Configuration configuration, final boolean retryOnFail) {
        this.messageServiceClient = messageServiceClient;
        this.retryOnFail = retryOnFail;
    }

    public MessageServiceClient getMessageServiceClient() {
        return messageServiceClient;
    }

    /**
     * Returns false when the set-up failed.
     */
    public boolean setUpNow() {
        // With retryOnFail the loop runs with attempt = 3, 2, 1, giving up to three tries. Without
        // it there is a single try.
        for (int attempt = retryOnFail ? 3 : 1; attempt > 0; attempt--) {
            try {
                setUpMessageServiceClient();
                return true;
            } catch (final MessageServiceException exception) {
                LOGGER.log(Level.WARNING, "Message service set-up failed.", exception);
            }
            // A pause follows every failed attempt except the last, so a failure without retry
            // returns false at once, and a retried set-up that keeps failing takes at least one
            // second.
            if (attempt > 1) {
                try {
                    Thread.sleep(500L);
                } catch (final InterruptedException exception) {
                    // Restores the interrupt flag and gives up early, so an interrupt is not
                    // swallowed or delayed by further attempts.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return false;
    }

    public void start() {
        try {
            messageServiceClient.start();
        } catch (final MessageServiceException exception) {
            LOGGER.log(Level.WARNING, "Message service start failed.", exception);
        }
    }

    public void stop() {
        try {
            messageServiceClient.stop();
        } catch (final MessageServiceException exception) {
            LOGGER.log(Level.WARNING, "Message service stop failed.", exception);
        }
    }

    public void tearDownNow() {
        try {
            tearDownMessageServiceClient();
        } catch (final MessageServiceException exception) {
            LOGGER.log(Level.WARNING, "Message service tear-down failed.", exception);
        }
    }

    public void close() {
        try {
            messageServiceClient.close();
        } catch (final MessageServiceException exception) {
            LOGGER.log(Level.WARNING, "Message service close failed.", exception);
        }
    }

    public void publish(final Object payload, final String messageType) {
        // Sends with no extra properties; the client still adds message_type and the two source
        // properties.
        publish(payload, new Properties(), messageType);
    }

    public void publish(final Object payload, final Properties properties, final String messageType) {
        messageServiceClient.publish(payload, properties, messageType);
    }

    public void publishNow(final Object payload, final String messageType) {
        // Goes through the client's persistent send path instead of the non-persistent one used by
        // publish.
        messageServiceClient.publishNow(payload, new Properties(), messageType);
    }

    /**
     * With retryOnFail, setUpNow may call this up to three times in a row; each
     * MessageServiceException counts as one failed attempt.
     */
    protected abstract void setUpMessageServiceClient() throws MessageServiceException;

    /**
     * Called by tearDownNow, which logs a thrown exception instead of passing it on.
     */
    protected abstract void tearDownMessageServiceClient() throws MessageServiceException;
}
