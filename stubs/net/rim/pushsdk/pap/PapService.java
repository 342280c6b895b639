package net.rim.pushsdk.pap;

import net.rim.pushsdk.commons.PushSDKException;
import net.rim.pushsdk.commons.PushSDKProperties;
import net.rim.pushsdk.commons.UnauthorizedException;
import net.rim.pushsdk.commons.content.Content;
import net.rim.pushsdk.commons.http.HttpClient;
import net.rim.pushsdk.pap.control.PushMessageControl;
import net.rim.pushsdk.pap.control.StatusQueryMessageControl;
import net.rim.pushsdk.pap.unmarshal.BadMessageException;
import net.rim.pushsdk.pap.unmarshal.PushResponse;
import net.rim.pushsdk.pap.unmarshal.StatusQueryResponse;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * sends PAP (Push Access Protocol) requests to the push proxy gateway.
 */
public interface PapService {
    void setHttpClient(HttpClient httpClient);

    void setPushSDKProperties(PushSDKProperties pushSDKProperties);

    PushResponse push(String username, String password, String applicationId, PushMessageControl control, Content content)
            throws PushSDKException;

    StatusQueryResponse statusQuery(String username, String password, StatusQueryMessageControl control)
            throws BadMessageException, UnauthorizedException, PushSDKException;
}
