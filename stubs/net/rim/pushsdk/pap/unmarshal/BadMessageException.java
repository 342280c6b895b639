package net.rim.pushsdk.pap.unmarshal;

import net.rim.pushsdk.commons.PushSDKException;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * a reply of the push proxy gateway that is not the PAP entity expected.
 */
public class BadMessageException extends PushSDKException {
    public BadMessageException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
