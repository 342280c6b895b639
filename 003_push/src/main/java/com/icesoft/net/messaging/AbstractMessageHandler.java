/*
 * Base for handlers that keeps the selector given at construction and leaves handle to subclasses.
 */
package com.icesoft.net.messaging;

public abstract class AbstractMessageHandler implements MessageHandler {
    private final MessageSelector messageSelector;

    protected AbstractMessageHandler(final MessageSelector messageSelector) {
        this.messageSelector = messageSelector;
    }

    public MessageSelector getMessageSelector() {
        return messageSelector;
    }
}
