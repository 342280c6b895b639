package net.rim.pushsdk.pap.control;

import java.util.List;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * the PAP statusquery-message entity for one push id and its addresses.
 */
public class StatusQueryMessageControl {
    private final String pushId;
    private final List<String> addresses;

    public StatusQueryMessageControl(final String pushId, final List<String> addresses) {
        this.pushId = pushId;
        this.addresses = addresses;
    }

    public String toString() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><pap><statusquery-message push-id=\""
                + PushMessageControl.escape(pushId) + "\">" + PushMessageControl.addresses(addresses)
                + "</statusquery-message></pap>";
    }
}
