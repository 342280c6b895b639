/*
 * Adapts one servlet request and response pair to the server's Request and Response interfaces, so
 * handler code reads the method, headers and parameters and writes status, headers and body
 * through one object. Header lookups fall back to cookies of the same name, and respondWith runs a
 * handler against this object and then flushes the servlet buffer.
 */
package org.icepush.servlet;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.icepush.http.Request;
import org.icepush.http.Response;
import org.icepush.http.ResponseHandler;

/**
 * One servlet request and its response, as the servers' Request and Response.
 */
public class ServletRequestResponse implements Request, Response {
    private final HttpServletRequest request;
    private final HttpServletResponse response;

    public ServletRequestResponse(final HttpServletRequest request, final HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public String getMethod() {
        return request.getMethod();
    }

    public String getHeader(final String name) {
        final String _value = request.getHeader(name);
        // A real header wins over a cookie of the same name. With no header and no cookies, null
        // is returned at once, which also avoids looping over the null array the servlet API gives
        // when there are no cookies.
        if (_value != null || request.getCookies() == null) {
            return _value;
        }
        // The first cookie whose name matches exactly is used, so a request with no header X but a
        // cookie X returns that cookie's value.
        for (final Cookie cookie : request.getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie.getValue();
            }
        }
        return null;
    }

    public long getHeaderAsLong(final String name) {
        final String _value = getHeader(name);
        if (_value == null) {
            throw new IllegalArgumentException("Missing header '" + name + "'.");
        }
        // Whitespace is trimmed before parsing, so " 42 " gives 42; a non-numeric value throws
        // NumberFormatException.
        return Long.parseLong(_value.trim());
    }

    public String getParameter(final String name) {
        return request.getParameter(name);
    }

    public String[] getParameterAsStrings(final String name) {
        final String[] _values = request.getParameterValues(name);
        // An absent parameter yields an empty array rather than null, so callers can loop without
        // a null check.
        return _values == null ? new String[0] : _values;
    }

    public void respondWith(final ResponseHandler handler) throws Exception {
        handler.respond(this);
        // Flushing after the handler commits the status, the headers and any buffered body to the
        // client.
        response.flushBuffer();
    }

    public void setStatus(final int code) {
        response.setStatus(code);
    }

    public void setHeader(final String name, final String value) {
        response.setHeader(name, value);
    }

    public void setHeader(final String name, final long value) {
        response.setHeader(name, Long.toString(value));
    }

    public OutputStream writeBody() throws IOException {
        return response.getOutputStream();
    }
}
