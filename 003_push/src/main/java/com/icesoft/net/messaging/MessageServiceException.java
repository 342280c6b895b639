/*
 * Checked exception wrapping a JMS failure, with a message naming the client.
 */
package com.icesoft.net.messaging;

public class MessageServiceException extends Exception {
    public MessageServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
