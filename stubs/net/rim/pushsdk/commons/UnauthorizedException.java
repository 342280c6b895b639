package net.rim.pushsdk.commons;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * the push proxy gateway refused the application's credentials (HTTP 401).
 */
public class UnauthorizedException extends PushSDKException {
    public UnauthorizedException(final String message) {
        super(message);
    }
}
