package org.icepush.http;

/**
 * An HTTP request as the servers see it; respondWith writes its response.
 */
public interface Request {
    /**
     * Used by wrappers that rely on the request as it came in.
     */
    String getMethod();

    /**
     * The header, or else the cookie of that name; null when there is neither.
     */
    String getHeader(String name);

    /**
     * Throws a RuntimeException when the header is missing or not a number.
     */
    long getHeaderAsLong(String name);

    String getParameter(String name);

    String[] getParameterAsStrings(String name);

    /**
     * Wrappers override this to set headers or swap the response before the handler runs.
     */
    void respondWith(ResponseHandler handler) throws Exception;
}
