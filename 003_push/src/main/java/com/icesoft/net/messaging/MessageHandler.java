package com.icesoft.net.messaging;

/**
 * Handles the messages that its selector matches.
 */
public interface MessageHandler {
    MessageSelector getMessageSelector();

    /**
     * Runs on the JMS delivery thread; a RuntimeException is logged and the next handler still
     * runs.
     */
    void handle(Message message);
}
