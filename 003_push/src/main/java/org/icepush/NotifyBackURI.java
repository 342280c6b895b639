package org.icepush;

import java.io.Serializable;

/**
 * Where a push ID is reached out of band, e.g. "sms:15551234567" or "bpns:2100000A".
 */
public class NotifyBackURI implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uri;
    private long timestamp;

    public NotifyBackURI(final String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }

    /**
     * When the URI was last in use (ms), 0 before.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Records that the URI was just in use.
     */
    public void touch() {
        timestamp = System.currentTimeMillis();
    }

    public boolean equals(final Object object) {
        return object instanceof NotifyBackURI && uri.equals(((NotifyBackURI) object).uri);
    }

    public int hashCode() {
        return uri.hashCode();
    }

    public String toString() {
        return uri;
    }
}
