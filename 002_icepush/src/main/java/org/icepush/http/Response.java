package org.icepush.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Status and headers are set before the body is written.
 */
public interface Response {
    void setStatus(int code);

    void setHeader(String name, String value);

    /**
     * Used for numeric headers such as ice.push.sequence.
     */
    void setHeader(String name, long value);

    OutputStream writeBody() throws IOException;
}
