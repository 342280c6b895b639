/*
 * Sends push messages to BlackBerry devices through the RIM push SDK's PAP service, for URIs of
 * the "bpns" scheme. AutoRegister reads an appId:password pair from a system property or a servlet
 * init parameter and stores the two halves in static fields shared by every instance; only then
 * does it register a provider. Each send builds its SDK objects afresh and pushes one text message
 * to the PIN taken from the URI. When a push ID comes back, it also queries the push status, whose
 * result is only logged.
 */
package com.icesoft.icepush;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import net.rim.pushsdk.commons.IdGenerator;
import net.rim.pushsdk.commons.IdGeneratorImpl;
import net.rim.pushsdk.commons.PushSDKException;
import net.rim.pushsdk.commons.PushSDKPropertiesImpl;
import net.rim.pushsdk.commons.UnauthorizedException;
import net.rim.pushsdk.commons.content.Content;
import net.rim.pushsdk.commons.content.TextContent;
import net.rim.pushsdk.commons.http.HttpClient;
import net.rim.pushsdk.commons.http.HttpClientImpl;
import net.rim.pushsdk.pap.PapService;
import net.rim.pushsdk.pap.PapServiceImpl;
import net.rim.pushsdk.pap.control.PushMessageControl;
import net.rim.pushsdk.pap.control.StatusQueryMessageControl;
import net.rim.pushsdk.pap.unmarshal.BadMessageException;
import net.rim.pushsdk.pap.unmarshal.PushResponse;
import net.rim.pushsdk.pap.unmarshal.StatusQueryResponse;

import org.icepush.NotificationProvider;
import org.icepush.OutOfBandNotifier;
import org.icepush.PushNotification;
import org.icepush.util.ExtensionRegistry;

public class BPNSNotificationProvider implements NotificationProvider {

    /**
     * Set by AutoRegister before any provider is created, together with the password below; every
     * instance shares both.
     */
    private static String pushAppId;

    private static String pushAppPassword;

    private static String APPLICATION_CREDENTIALS_PROPERTY =
            "org.icemobile.blackberry.applicationCredentials";

    private static final Logger log = Logger.getLogger(BPNSNotificationProvider.class.getName());

    /**
     * Set by registerWith; send traces through it on both success and failure, so registration
     * must come before the first send.
     */
    OutOfBandNotifier outOfBandNotifier;

    /**
     * Logs the app ID, which AutoRegister sets before it constructs the provider.
     */
    public BPNSNotificationProvider() {
        log.info("BPNS Notification Provider is on: appId = " + pushAppId);
    }

    /**
     * Nothing is kept between calls: the ID generator, properties, HTTP client and PAP service are
     * all created anew each time. Push errors are logged and traced, not thrown.
     */
    public void send(String uri, PushNotification pushNotification) {
        IdGenerator idGenerator = new IdGeneratorImpl();
        List<String> addresses = new ArrayList<String>();

        // Include the pin into the list of recipients.
        int spos = uri.indexOf(":");
        // The PIN is everything after the first colon, so "bpns:2100000A" gives "2100000A". A URI
        // without a colon leaves the recipient list empty, and the push is still attempted.
        if (spos > -1) {
            addresses.add(uri.substring(spos + 1));
        }

        PushMessageControl pushMessageControl =
                new PushMessageControl(idGenerator, pushAppId, addresses);

        // Create the PAP content
        Content papContent =
                new TextContent("subject: " + pushNotification.getSubject()
                                            + ", message: " + pushNotification.getDetail());

        // This is for debug purposes, not required for functionality.
        log.finest("PushControlMessage: " + pushMessageControl.toString());

        // Instantiate the Push Service:
        PushSDKPropertiesImpl properties = new PushSDKPropertiesImpl();

        HttpClient client = new HttpClientImpl();
        ((HttpClientImpl) client).setPushSDKProperties(properties);

        PapService papService = new PapServiceImpl();
        papService.setHttpClient(client);
        papService.setPushSDKProperties(properties);

        PushResponse response = null;
        // Stays null when the push throws, which selects the warning branch below.
        String pushId = null;
        try {
            // Send the Push message.
            response = papService.push(pushAppId,
                                       pushAppPassword,
                                       pushAppId,
                                       pushMessageControl,
                                       papContent);
            pushId = response.getPushId();
            log.fine("BPNS Push Notification sent, pushId = " + pushId + ", response = " + response);
            outOfBandNotifier.trace("BPNS Push Notification sent, pushId = " + pushId + ", response = " + response);


        } catch (Exception e) {
            log.log(Level.SEVERE, "Exception sending BPNS push: ", e);
            outOfBandNotifier.trace("Exception sending BPNS push: " + e);

        }

        // The status query reuses the same PAP service and recipient list. Its response is only
        // logged at FINEST, and its checked SDK exceptions are logged as severe without affecting
        // the send.
        if (pushId != null) {
            // Query the status.
            StatusQueryMessageControl statusQueryControl =
                    new StatusQueryMessageControl(pushId, addresses);
            try {
                log.finest("BPNS - Sending status query...");

                StatusQueryResponse queryResponse =
                        papService.statusQuery(pushAppId, pushAppPassword, statusQueryControl);
                log.finest("BPNS - Status Query Response: " + queryResponse);
            } catch (BadMessageException bme) {
                log.severe("BPNS - Exception querying status: " + bme);
            } catch (UnauthorizedException ue) {
                log.severe("BPNS - Unauthorized Exception: " + ue);
            } catch (PushSDKException pse) {
                log.severe("BPNS - PushSDKException: " + pse);
            }
        } else {
            log.warning("BPNS No PushId response");
        }
    }

    public void registerWith(OutOfBandNotifier outOfBandNotifier) {
        outOfBandNotifier.registerProvider("bpns", this);
        this.outOfBandNotifier = outOfBandNotifier;
    }

    public static class AutoRegister implements ServletContextListener {

        private static final Logger log = Logger.getLogger(AutoRegister.class.getName());

        public void contextInitialized(final ServletContextEvent servletContextEvent) {
            try {
                // A non-empty system property wins; otherwise the init parameter is read. If that
                // is absent too, indexOf throws NullPointerException, which is caught below, so
                // the provider stays off.
                String pushAppCredentials =
                        System.getProperty(APPLICATION_CREDENTIALS_PROPERTY, "");
                if (null == pushAppCredentials || "".equals(pushAppCredentials)) {
                    pushAppCredentials = servletContextEvent.getServletContext().
                            getInitParameter(APPLICATION_CREDENTIALS_PROPERTY);
                }
                // Splits at the first colon and trims only the password, so "app1:pw:x " gives the
                // ID "app1" and the password "pw:x".
                int spos = pushAppCredentials.indexOf(":");
                if (spos > -1) {
                    pushAppId = pushAppCredentials.substring(0, spos);
                    pushAppPassword = pushAppCredentials.substring(spos + 1).trim();
                    ExtensionRegistry.addExtension(servletContextEvent.getServletContext(),
                                                   5,
                                                   NotificationProvider.class.getName(),
                                                   new BPNSNotificationProvider());
                } else {
                    log.log(Level.INFO, "BPNS Notification Provider is off");
                    log.log(Level.FINE, "reason: Missing credentials");
                }
            } catch (NoClassDefFoundError t) {
                log.log(Level.INFO, "BPNS Notification Provider is off");
                log.log(Level.FINE, "reason: RIM pushsdk classes not available");
            } catch (Throwable t) {
                log.log(Level.INFO, "BPNS Notification Provider is off");
                log.log(Level.FINE,
                        "reason: Could not read BPNS configuration during Registration", t);
            }
        }

        public void contextDestroyed(final ServletContextEvent servletContextEvent) {
            // nothing to do
        }
    }
}
