/*
 * Adapts a Server to servlet calls by turning each request and response pair into a Request for
 * it, and passes shutdown on.
 */
package org.icepush.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.icepush.Configuration;
import org.icepush.http.Server;

/**
 * Serves servlet requests with a Server.
 */
public class BasicAdaptingServlet implements PseudoServlet {
    private final Server server;

    public BasicAdaptingServlet(final Server server, final Configuration configuration) {
        this.server = server;
    }

    public void service(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        // A new adapter is made for every call; none is shared between requests.
        server.service(new ServletRequestResponse(request, response));
    }

    public void shutdown() {
        server.shutdown();
    }
}
