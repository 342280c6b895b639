package net.rim.pushsdk.pap.unmarshal;

import org.w3c.dom.Element;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * the PAP statusquery-response: per address its result code and message state.
 */
public class StatusQueryResponse {
    private final String pushId;
    private final StringBuilder results = new StringBuilder();

    private StatusQueryResponse(final Element statusQueryResponse) {
        pushId = statusQueryResponse.getAttribute("push-id");
        final org.w3c.dom.NodeList _results = statusQueryResponse.getElementsByTagName("statusquery-result");
        for (int i = 0; i < _results.getLength(); i++) {
            final Element _result = (Element) _results.item(i);
            final Element _address = (Element) _result.getElementsByTagName("address").item(0);
            results.append(_address == null ? "?" : _address.getAttribute("address-value")).append(": ")
                    .append(_result.getAttribute("code")).append(' ').append(_result.getAttribute("message-state")).append("; ");
        }
    }

    public static StatusQueryResponse unmarshal(final String xml) throws BadMessageException {
        try {
            return new StatusQueryResponse(PushResponse.element(xml, "statusquery-response"));
        } catch (final RuntimeException exception) {
            throw new BadMessageException("Not a PAP statusquery-response: " + xml, exception);
        }
    }

    public String toString() {
        return "StatusQueryResponse[pushId=" + pushId + ", results=" + results + "]";
    }
}
