package net.rim.pushsdk.commons;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * the settings of a push.
 */
public interface PushSDKProperties {
    /**
     * The URL that push and status query requests are posted to.
     */
    String getPpgAddress();

    /**
     * Connect and read timeout of a request, in ms.
     */
    int getHttpTimeout();
}
