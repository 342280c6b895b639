package net.rim.pushsdk.pap.unmarshal;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * the PAP push-response: the push id and the result code (1000-1999: accepted).
 */
public class PushResponse {
    private final String pushId;
    private final String code;
    private final String description;

    private PushResponse(final Element pushResponse) {
        pushId = pushResponse.getAttribute("push-id");
        final Element _result = (Element) pushResponse.getElementsByTagName("response-result").item(0);
        code = _result.getAttribute("code");
        description = _result.getAttribute("desc");
    }

    public static PushResponse unmarshal(final String xml) throws BadMessageException {
        try {
            return new PushResponse(element(xml, "push-response"));
        } catch (final RuntimeException exception) {
            throw new BadMessageException("Not a PAP push-response: " + xml, exception);
        }
    }

    public String getPushId() {
        return pushId;
    }

    public String toString() {
        return "PushResponse[pushId=" + pushId + ", code=" + code + ", description=" + description + "]";
    }

    /**
     * The first element of that name in the document; a document that does not parse, or has no
     * such element, throws a RuntimeException.
     */
    static Element element(final String xml, final String name) {
        try {
            final DocumentBuilderFactory _factory = DocumentBuilderFactory.newInstance();
            _factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            _factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final Element _element = (Element) _factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName(name).item(0);
            if (_element == null) {
                throw new IllegalArgumentException("No element " + name);
            }
            return _element;
        } catch (final RuntimeException exception) {
            throw exception;
        } catch (final Exception exception) {
            throw new IllegalArgumentException(exception);
        }
    }
}
