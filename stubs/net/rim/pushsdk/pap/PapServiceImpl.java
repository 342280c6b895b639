package net.rim.pushsdk.pap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import net.rim.pushsdk.commons.PushSDKException;
import net.rim.pushsdk.commons.PushSDKProperties;
import net.rim.pushsdk.commons.content.Content;
import net.rim.pushsdk.commons.http.HttpClient;
import net.rim.pushsdk.pap.control.PushMessageControl;
import net.rim.pushsdk.pap.control.StatusQueryMessageControl;
import net.rim.pushsdk.pap.unmarshal.PushResponse;
import net.rim.pushsdk.pap.unmarshal.StatusQueryResponse;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * a push is a multipart/related request (the PAP control entity, then the content); a status
 * query is the PAP entity alone.
 */
public class PapServiceImpl implements PapService {
    private static final String BOUNDARY = "pap-boundary-7c2f";

    private HttpClient httpClient;
    private PushSDKProperties pushSDKProperties;

    public void setHttpClient(final HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setPushSDKProperties(final PushSDKProperties pushSDKProperties) {
        this.pushSDKProperties = pushSDKProperties;
    }

    public PushResponse push(final String username, final String password, final String applicationId,
                             final PushMessageControl control, final Content content) throws PushSDKException {
        final ByteArrayOutputStream _body = new ByteArrayOutputStream();
        _body.writeBytes(("--" + BOUNDARY + "\r\nContent-Type: application/xml; charset=UTF-8\r\n\r\n" + control
                + "\r\n--" + BOUNDARY + "\r\nContent-Type: " + content.getContentType() + "\r\nX-Wap-Application-Id: "
                + applicationId + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        _body.writeBytes(content.getContent());
        _body.writeBytes(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return PushResponse.unmarshal(httpClient.post(pushSDKProperties.getPpgAddress(), username, password,
                "multipart/related; type=\"application/xml\"; boundary=" + BOUNDARY, _body.toByteArray()));
    }

    public StatusQueryResponse statusQuery(final String username, final String password, final StatusQueryMessageControl control)
            throws PushSDKException {
        return StatusQueryResponse.unmarshal(httpClient.post(pushSDKProperties.getPpgAddress(), username, password,
                "application/xml; charset=UTF-8", control.toString().getBytes(StandardCharsets.UTF_8)));
    }
}
