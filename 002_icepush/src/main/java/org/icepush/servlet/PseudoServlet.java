package org.icepush.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A part of the push servlet that serves the requests dispatched to it.
 */
public interface PseudoServlet {
    void service(HttpServletRequest request, HttpServletResponse response) throws Exception;

    /**
     * Empty by default, so implementations with nothing to release need not override it.
     */
    default void shutdown() {
    }
}
