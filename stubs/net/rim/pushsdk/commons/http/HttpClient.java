package net.rim.pushsdk.commons.http;

import net.rim.pushsdk.commons.PushSDKException;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * posts a request to the push proxy gateway.
 */
public interface HttpClient {
    /**
     * Returns the reply's body; a 401 throws UnauthorizedException, any other failure
     * PushSDKException.
     */
    String post(String url, String username, String password, String contentType, byte[] body) throws PushSDKException;
}
