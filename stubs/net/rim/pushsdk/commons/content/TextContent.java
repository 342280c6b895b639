package net.rim.pushsdk.commons.content;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the BlackBerry Push Service SDK (net.rim.pushsdk), which is not served by any registry:
 * plain text content.
 */
public class TextContent implements Content {
    private final String text;

    public TextContent(final String text) {
        this.text = text;
    }

    public String getContentType() {
        return "text/plain; charset=UTF-8";
    }

    public byte[] getContent() {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
