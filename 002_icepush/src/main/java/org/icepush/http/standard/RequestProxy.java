/*
 * Base for servers that wrap a request: each method hands the call to the wrapped request
 * unchanged. A subclass overrides respondWith to wrap the handler and then calls the wrapped
 * request's respondWith itself.
 */
package org.icepush.http.standard;

import org.icepush.http.Request;
import org.icepush.http.ResponseHandler;

/**
 * Passes every call on to the request it wraps; subclasses change some of them.
 */
public class RequestProxy implements Request {
    /**
     * Protected so that subclasses can respond through the wrapped request directly.
     */
    protected final Request request;

    public RequestProxy(final Request request) {
        this.request = request;
    }

    public String getMethod() {
        return request.getMethod();
    }

    public String getHeader(final String name) {
        return request.getHeader(name);
    }

    public long getHeaderAsLong(final String name) {
        return request.getHeaderAsLong(name);
    }

    public String getParameter(final String name) {
        return request.getParameter(name);
    }

    public String[] getParameterAsStrings(final String name) {
        return request.getParameterAsStrings(name);
    }

    public void respondWith(final ResponseHandler handler) throws Exception {
        request.respondWith(handler);
    }
}
