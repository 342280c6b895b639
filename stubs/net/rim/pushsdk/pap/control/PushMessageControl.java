package net.rim.pushsdk.pap.control;

import java.util.List;

import net.rim.pushsdk.commons.IdGenerator;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * the PAP push-message control entity: a new push id, the application id and each recipient's
 * address (the device PIN).
 */
public class PushMessageControl {
    private final String pushId;
    private final String applicationId;
    private final List<String> addresses;

    public PushMessageControl(final IdGenerator idGenerator, final String applicationId, final List<String> addresses) {
        this.pushId = idGenerator.generateId();
        this.applicationId = applicationId;
        this.addresses = addresses;
    }

    public String toString() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><pap><push-message push-id=\"" + escape(pushId)
                + "\" source-reference=\"" + escape(applicationId) + "\">" + addresses(addresses)
                + "<quality-of-service delivery-method=\"unconfirmed\"/></push-message></pap>";
    }

    static String addresses(final List<String> addresses) {
        final StringBuilder _xml = new StringBuilder();
        for (final String address : addresses) {
            _xml.append("<address address-value=\"").append(escape(address)).append("\"/>");
        }
        return _xml.toString();
    }

    static String escape(final String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
