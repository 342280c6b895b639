package net.rim.pushsdk.commons.content;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * the content of a push message.
 */
public interface Content {
    String getContentType();

    byte[] getContent();
}
