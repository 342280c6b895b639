/*
 * Adapts the servlet context's init parameters to Configuration. A setting name is looked up as
 * the parameter "prefix.name", so with prefix "push" the setting "timeout" is read from the
 * parameter "push.timeout".
 */
package org.icepush.servlet;

import javax.servlet.ServletContext;

import org.icepush.Configuration;

/**
 * Reads each setting "name" from the context init parameter "prefix.name".
 */
public class ServletContextConfiguration extends Configuration {
    private final String prefix;
    private final ServletContext servletContext;

    public ServletContextConfiguration(final String prefix, final ServletContext servletContext) {
        this.prefix = prefix;
        this.servletContext = servletContext;
    }

    /**
     * Returns null when the context has no parameter under the built key, as getInitParameter does
     * for any missing name.
     */
    public String getAttribute(final String name) {
        return servletContext.getInitParameter(prefix + "." + name);
    }
}
