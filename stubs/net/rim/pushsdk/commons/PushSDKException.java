package net.rim.pushsdk.commons;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * a push or status query that failed.
 */
public class PushSDKException extends Exception {
    public PushSDKException(final String message) {
        super(message);
    }

    public PushSDKException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
