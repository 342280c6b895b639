/*
 * Extends the base browser-bound servlet so that blocking connections pass through an extra layer
 * that adjusts the heartbeat. That layer uses minimum and maximum heartbeat intervals read from
 * context settings prefixed com.icesoft.icepush. The chain built on each call nests, from
 * outermost to innermost, ConfigurationServer, AdjustHeartbeatServer, SequenceTaggingServer and
 * BlockingConnectionServer.
 */
package com.icesoft.icepush;

import java.util.Timer;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.icepush.BlockingConnectionServer;
import org.icepush.Configuration;
import org.icepush.ConfigurationServer;
import org.icepush.PushContext;
import org.icepush.PushGroupManager;
import org.icepush.SequenceTaggingServer;
import org.icepush.http.Server;
import org.icepush.servlet.ServletContextConfiguration;
import org.icepush.util.Slot;

public class BrowserBoundServlet extends org.icepush.servlet.BrowserBoundServlet {
    private static final Logger LOGGER = Logger.getLogger(BrowserBoundServlet.class.getName());

    /**
     * Static, so the settings are logged once for all instances of this class, not once per
     * servlet.
     */
    private static boolean configIsLogged = false;
    private Configuration eeConfiguration;

    public BrowserBoundServlet(final PushContext pushContext,
                               final ServletContext servletContext,
                               final PushGroupManager pushGroupManager,
                               final Timer monitoringScheduler,
                               final Configuration configuration,
                               final boolean terminateBlockingConnectionOnShutdown) {
		super(pushContext,
              servletContext,
              pushGroupManager,
              monitoringScheduler,
              configuration,
              terminateBlockingConnectionOnShutdown);
	}

	protected Server createBlockingConnectionServer() {
		// Built on the first call and reused by later ones.
		if (eeConfiguration == null) {
			eeConfiguration =
                    new ServletContextConfiguration("com.icesoft.icepush", servletContext);
		}
        if (!configIsLogged) {
            final StringBuilder info = new StringBuilder();
            // Both intervals default to -1 when unset, and -1 is also passed as the default to
            // logLong.
            eeConfiguration.logLong("com.icesoft.icepush.minHeartbeatInterval",
                                    eeConfiguration.getAttributeAsLong("minHeartbeatInterval", -1L),
                                    -1L,
                                    info);
            eeConfiguration.logLong("com.icesoft.icepush.maxHeartbeatInterval",
                                    eeConfiguration.getAttributeAsLong("maxHeartbeatInterval", -1L),
                                    -1L,
                                    info);
            LOGGER.info("ICEpush EE Configuration: \n" + info);
            configIsLogged = true;
        }
		// One Slot, starting at 0, is handed to both the heartbeat adjuster and the sequence
		// tagger, so both work on the same sequence number.
		final Slot sequenceNo = new Slot(0L);
		return new ConfigurationServer(
                heartbeatInterval,
                pushContext,
                servletContext,
                configuration,
                new AdjustHeartbeatServer(
                        sequenceNo,
                        heartbeatInterval,
                        eeConfiguration,
                        new SequenceTaggingServer(
                                sequenceNo,
                                new BlockingConnectionServer(
                                        pushGroupManager,
                                        monitoringScheduler,
                                        heartbeatInterval,
                                        terminateBlockingConnectionOnShutdown,
                                        configuration))));
	}

}
