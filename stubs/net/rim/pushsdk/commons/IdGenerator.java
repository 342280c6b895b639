package net.rim.pushsdk.commons;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * makes the ids of push messages.
 */
public interface IdGenerator {
    String generateId();
}
