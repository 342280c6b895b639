package net.rim.pushsdk.commons.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.rim.pushsdk.commons.PushSDKException;
import net.rim.pushsdk.commons.PushSDKProperties;
import net.rim.pushsdk.commons.UnauthorizedException;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * an HTTP POST with basic authentication.
 */
public class HttpClientImpl implements HttpClient {
    private PushSDKProperties pushSDKProperties;

    public void setPushSDKProperties(final PushSDKProperties pushSDKProperties) {
        this.pushSDKProperties = pushSDKProperties;
    }

    public String post(final String url, final String username, final String password, final String contentType,
                       final byte[] body) throws PushSDKException {
        if (url == null) {
            throw new PushSDKException("No push proxy gateway address (push.pap.url).");
        }
        try {
            final HttpURLConnection _connection = (HttpURLConnection) new URL(url).openConnection();
            _connection.setConnectTimeout(pushSDKProperties.getHttpTimeout());
            _connection.setReadTimeout(pushSDKProperties.getHttpTimeout());
            _connection.setRequestMethod("POST");
            _connection.setDoOutput(true);
            _connection.setRequestProperty("Content-Type", contentType);
            _connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                    (username + ":" + password).getBytes(StandardCharsets.UTF_8)));
            try (OutputStream out = _connection.getOutputStream()) {
                out.write(body);
            }
            final int _status = _connection.getResponseCode();
            if (_status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new UnauthorizedException("Push proxy gateway refused the credentials of '" + username + "'.");
            }
            if (_status / 100 != 2) {
                throw new PushSDKException("Push proxy gateway answered HTTP " + _status + ".");
            }
            try (InputStream in = _connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (final IOException exception) {
            throw new PushSDKException("Cannot reach the push proxy gateway at " + url + ".", exception);
        }
    }
}
