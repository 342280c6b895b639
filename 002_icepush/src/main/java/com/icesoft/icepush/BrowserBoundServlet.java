/*
 * Builds, for each browser-bound connection, a chain of servers whose heartbeat interval adapts
 * per request. createBlockingConnectionServer reads minimum and maximum heartbeat settings under
 * the com.icesoft.icepush prefix and logs them once. It then nests ConfigurationServer,
 * AdjustHeartbeatServer, SequenceTaggingServer and BlockingConnectionServer, so a request passes
 * through them in that order.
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
    
    private final static Logger LOGGER = Logger.getLogger(BrowserBoundServlet.class.getName());

    // logging 
    private static boolean configIsLogged = false;

    // EE configuration holder. 
    private Configuration eeConfiguration;

    public BrowserBoundServlet(
        PushContext pushContext,
        ServletContext servletContext,
        PushGroupManager pushGroupManager,
        Timer monitoringScheduler,
        Configuration configuration,
        boolean terminateBlockingConnectionOnShutdown)
    {
        super(pushContext, servletContext, pushGroupManager, monitoringScheduler, configuration, terminateBlockingConnectionOnShutdown);
    }

    protected Server createBlockingConnectionServer() {
        if ( this.eeConfiguration == null ) {
            // The configuration is created lazily on the first call and reused by later calls on
            // the same instance.
            eeConfiguration = new ServletContextConfiguration("com.icesoft.icepush", servletContext) ;
        }       
        // The flag is static, so the settings are logged by the first instance that builds a
        // server and not again. A setting that is absent shows as -1.
        if ( !configIsLogged ){
            StringBuilder info = new StringBuilder();
            eeConfiguration.logLong("com.icesoft.icepush.minHeartbeatInterval", eeConfiguration.getAttributeAsLong("minHeartbeatInterval", -1), -1, info );
            eeConfiguration.logLong("com.icesoft.icepush.maxHeartbeatInterval", eeConfiguration.getAttributeAsLong("maxHeartbeatInterval", -1), -1, info );
            LOGGER.info("ICEpush EE Configuration: \n" + info);
            configIsLogged = true;
        }

        // A fresh sequence slot starting at 0 is shared only by the adjusting and tagging layers,
        // so a first request with no sequence header counts as matching. heartbeatInterval, by
        // contrast, is one slot handed to three layers, so any adjustment is seen by the others.
        final Slot sequenceNo = new Slot(0);
        return
        new ConfigurationServer(
                heartbeatInterval, pushContext, servletContext, configuration,
            new AdjustHeartbeatServer(
                sequenceNo, heartbeatInterval, eeConfiguration,
                new SequenceTaggingServer(
                    sequenceNo,
                    new BlockingConnectionServer(
                        pushGroupManager, monitoringScheduler, heartbeatInterval, terminateBlockingConnectionOnShutdown, configuration))));
    }
}
