package org.icepush.servlet;

import java.lang.reflect.Method;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.icepush.util.ExtensionRegistry;

/**
 * The push servlet of an application: it serves every request with the main servlet registered
 * as the extension "org.icepush.MainServlet" (a class, whose static getInstance(ServletContext)
 * gives the instance of the context), or else with a plain MainServlet.
 */
public class ICEpushServlet extends HttpServlet {
    private MainServlet mainServlet;

    public void init(final ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
        final ServletContext _context = servletConfig.getServletContext();
        final Object _extension = ExtensionRegistry.getBestExtension(_context, "org.icepush.MainServlet");
        try {
            // Only a Class is used; an instance registered under this name falls back to a plain
            // MainServlet.
            if (_extension instanceof Class) {
                // getInstance must be public and static, since it is invoked with no target.
                final Method _getInstance = ((Class<?>) _extension).getMethod("getInstance", ServletContext.class);
                mainServlet = (MainServlet) _getInstance.invoke(null, _context);
            } else {
                // No executor is given, so a push group manager built with the executor
                // constructor gets null.
                mainServlet = new MainServlet(_context, true, false, null);
            }
        } catch (final Exception exception) {
            throw new ServletException("Cannot set up the push servlet.", exception);
        }
    }

    protected void service(final HttpServletRequest request, final HttpServletResponse response) throws ServletException {
        try {
            mainServlet.service(request, response);
        } catch (final Exception exception) {
            // Wrapped so checked exceptions fit the servlet signature.
            throw new ServletException(exception);
        }
    }

    public void destroy() {
        mainServlet.shutdown();
    }
}
