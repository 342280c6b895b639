package net.rim.pushsdk.commons;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * the PPG address is the system property push.pap.url (the launcher points it at its local
 * push proxy gateway, net.rim.pushsdk.ppg.PushProxyGateway); the timeout is push.pap.timeout
 * (ms, default 10000).
 */
public class PushSDKPropertiesImpl implements PushSDKProperties {
    public String getPpgAddress() {
        return System.getProperty("push.pap.url");
    }

    public int getHttpTimeout() {
        return Integer.getInteger("push.pap.timeout", 10000);
    }
}
