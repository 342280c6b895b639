/*
 * Serves every listen of one browser through a single server chain, built on the first request and
 * reused after that. The chain answers configuration requests, tags responses with sequence
 * numbers and holds listens. The chain and this servlet share one heartbeat slot, so the
 * heartbeatTimeout the browser is told matches how long a listen is held.
 */
package org.icepush.servlet;

import java.util.Timer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.icepush.BlockingConnectionServer;
import org.icepush.Configuration;
import org.icepush.ConfigurationServer;
import org.icepush.PushContext;
import org.icepush.PushGroupManager;
import org.icepush.SequenceTaggingServer;
import org.icepush.http.Server;
import org.icepush.util.Slot;

/**
 * Serves the listen requests of one browser. Its heartbeat interval starts at the setting
 * org.icepush.heartbeatTimeout (ms, default 15000).
 */
public class BrowserBoundServlet implements PseudoServlet {
    protected final PushContext pushContext;
    protected final ServletContext servletContext;
    protected final PushGroupManager pushGroupManager;
    protected final Timer monitoringScheduler;
    protected final Configuration configuration;
    protected final boolean terminateBlockingConnectionOnShutdown;
    protected final Slot heartbeatInterval;
    /**
     * Null until the first request, so shutdown before any request does nothing.
     */
    private PseudoServlet servlet;

    public BrowserBoundServlet(final PushContext pushContext, final ServletContext servletContext,
                               final PushGroupManager pushGroupManager, final Timer monitoringScheduler,
                               final Configuration configuration, final boolean terminateBlockingConnectionOnShutdown) {
        this.pushContext = pushContext;
        this.servletContext = servletContext;
        this.pushGroupManager = pushGroupManager;
        this.monitoringScheduler = monitoringScheduler;
        this.configuration = configuration;
        this.terminateBlockingConnectionOnShutdown = terminateBlockingConnectionOnShutdown;
        heartbeatInterval = new Slot(configuration.getAttributeAsLong("heartbeatTimeout", 15000L));
    }

    public void service(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        final PseudoServlet _servlet;
        // Created under the lock, so concurrent first requests build one chain between them, not
        // two.
        synchronized (this) {
            if (servlet == null) {
                servlet = new BasicAdaptingServlet(createBlockingConnectionServer(), configuration);
            }
            _servlet = servlet;
        }
        // Served outside the lock because listens must overlap: a new listen has to reach the
        // blocking server to end the one still held.
        _servlet.service(request, response);
    }

    public synchronized void shutdown() {
        if (servlet != null) {
            servlet.shutdown();
        }
    }

    /**
     * Order is ConfigurationServer, then SequenceTaggingServer, then BlockingConnectionServer. The
     * sequence counter starts at 0 and belongs to this browser alone.
     */
    protected Server createBlockingConnectionServer() {
        return new ConfigurationServer(heartbeatInterval, pushContext, servletContext, configuration,
                new SequenceTaggingServer(new Slot(0L),
                        new BlockingConnectionServer(pushGroupManager, monitoringScheduler, heartbeatInterval,
                                terminateBlockingConnectionOnShutdown, configuration)));
    }
}
