/*
 * Extends the base push servlet with an extra script dispatch and a browser-bound servlet whose
 * heartbeat adapts. The constructors chain down to the four-argument form, defaulting to
 * terminating blocking connections on shutdown, printing no product info and using no executor,
 * and every construction logs the product info. getInstance keeps one instance per servlet context
 * as a context attribute. ExtensionRegistration registers this class with ExtensionRegistry when
 * the context starts.
 */
package com.icesoft.icepush;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.icepush.CodeServer;
import org.icepush.http.standard.CacheControlledServer;
import org.icepush.http.standard.CompressingServer;
import org.icepush.servlet.BasicAdaptingServlet;
import org.icepush.servlet.PseudoServlet;
import org.icepush.util.ExtensionRegistry;

public class MainServlet extends org.icepush.servlet.MainServlet {
    private final static Logger LOGGER = Logger.getLogger(MainServlet.class.getName());

    public MainServlet(ServletContext servletContext) {
        this(servletContext, true);
    }

    public MainServlet(
        ServletContext servletContext,
        boolean terminateBlockingConnectionOnShutdown)
    {
        this(servletContext, terminateBlockingConnectionOnShutdown, false);
    }

    public MainServlet(
        ServletContext servletContext,
        boolean terminateBlockingConnectionOnShutdown,
        boolean printProductInfo)
    {
        this(servletContext, terminateBlockingConnectionOnShutdown, printProductInfo, null);
    }

    public MainServlet(
        ServletContext servletContext,
        boolean terminateBlockingConnectionOnShutdown,
        boolean printProductInfo,
        ScheduledThreadPoolExecutor scheduledExecutorService)
    {
        super(servletContext, terminateBlockingConnectionOnShutdown, printProductInfo, scheduledExecutorService);
        LOGGER.info(new ProductInfo().toString());
    }

    /**
     * Synchronized on the class, so two callers of this method can't both find the attribute empty
     * and create two instances. The attribute key is this class's name.
     */
    public static  synchronized MainServlet getInstance(ServletContext servletContext) {
    	MainServlet mainServlet = (MainServlet) servletContext.getAttribute(MainServlet.class.getName());
        if (mainServlet == null) {
        	mainServlet = new MainServlet(servletContext);
            servletContext.setAttribute(MainServlet.class.getName(), mainServlet);
        }
        return mainServlet;
  }

    protected void addDispatches() {
        // Paths matching the regex .*mobi\.icepush are served mobi.js, wrapped in compressing and
        // cache-controlling servers. This dispatch is registered before the base class adds its
        // own.
        dispatchOn(
            ".*mobi\\.icepush",
            new BasicAdaptingServlet(
                new CacheControlledServer(
                    new CompressingServer(
                        new CodeServer("mobi.js"))), configuration));
        super.addDispatches();
    }

    protected PseudoServlet createBrowserBoundServlet(final String browserID) {
        // browserID is not used. Every call returns a new BrowserBoundServlet of this package that
        // shares this servlet's push context, group manager, scheduler and configuration.
        return new BrowserBoundServlet(pushContext, context, pushGroupManager, monitoringScheduler, configuration, terminateConnectionOnShutdown);
    }

    public static class ExtensionRegistration implements ServletContextListener {
        public void contextInitialized(final ServletContextEvent servletContextEvent) {
            // The registration is keyed by the base servlet's class name and maps it to this
            // subclass.
            ExtensionRegistry.addExtension(servletContextEvent.getServletContext(), 10, "org.icepush.MainServlet", MainServlet.class);
        }

        /**
         * Nothing is registered here that needs undoing when the context is destroyed.
         */
        public void contextDestroyed(final ServletContextEvent servletContextEvent) {
        }
    }
}
