package org.icepush;

/**
 * Sends notifications out of band for one URI scheme (e.g. "sms", "bpns"). Registered as an
 * extension named after this interface; it names its scheme in registerWith.
 */
public interface NotificationProvider {
    /**
     * uri is the whole notify-back URI, scheme included.
     */
    void send(String uri, PushNotification notification);

    /**
     * Called once per provider, on the first send after it is registered. It calls
     * registerProvider with its scheme.
     */
    void registerWith(OutOfBandNotifier outOfBandNotifier);
}
