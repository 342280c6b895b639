/*
 * Starts the push server inside a servlet container: it builds a scheduled thread pool, an ICEpush
 * MainServlet that runs on that pool, and a JMS-backed push message service. Once the message
 * service is set up and started, it is attached to the local push group manager. init performs all
 * setup from the servlet context configuration, and service hands each request to the MainServlet.
 * destroy shuts down the MainServlet, then the message service, and stops the shared executor
 * last.
 */
package com.icesoft.push.servlet;

import com.icesoft.icepush.MainServlet;
import com.icesoft.net.messaging.MessageServiceClient;
import com.icesoft.net.messaging.jms.JMSAdapter;
import com.icesoft.push.LocalPushGroupManager;
import com.icesoft.push.ProductInfo;
import com.icesoft.push.messaging.PushMessageService;
import com.icesoft.util.ThreadFactory;

import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.icepush.Configuration;
import org.icepush.PushContext;
import org.icepush.servlet.ServletContextConfiguration;

public class ICEpushServlet extends HttpServlet {

    private static final Logger LOGGER = Logger.getLogger(ICEpushServlet.class.getName());

    /**
     * Core pool size used when the configuration has no threadPoolSize value.
     */
    private static final int DEFAULT_THREAD_POOL_SIZE = 10;

    private ScheduledThreadPoolExecutor executor;

    private MainServlet mainServlet;

    private PushMessageService pushMessageService;

    public void destroy() {
        mainServlet.shutdown();
        pushMessageService.stop();
        pushMessageService.tearDownNow();
        pushMessageService.close();
        // Stopped last because both MainServlet and the message service were handed this executor.
        executor.shutdownNow();
    }

    public void init(final ServletConfig servletConfig) throws ServletException {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, new ProductInfo().toString());
        }
        // The parent init runs first so the stored config is in place before setup reads the
        // servlet context.
        super.init(servletConfig);
        setUp(servletConfig.getServletContext());
    }

    protected void service(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
        try {
            response.addHeader("X-Powered-By", ProductInfo.PRODUCT);
            mainServlet.service(request, response);
        } catch (final ServletException exception) {
            throw exception;
        } catch (final IOException exception) {
            throw exception;
        } catch (final Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    private void setUp(final ServletContext servletContext) throws ServletException {
        final Configuration configuration = new ServletContextConfiguration("com.icesoft.push", servletContext);
        final ThreadFactory threadFactory = new ThreadFactory();
        threadFactory.setPrefix(ProductInfo.PRODUCT + ' ' + "Thread");
        // For example, with no threadPoolSize set, the pool has 10 core threads, each named with
        // the product name followed by "Thread".
        executor = new ScheduledThreadPoolExecutor(configuration.getAttributeAsInteger("threadPoolSize", DEFAULT_THREAD_POOL_SIZE), threadFactory);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, ProductInfo.PRODUCT + " - Thread Pool: " + executor.getCorePoolSize());
        }
        // Set before MainServlet is constructed; the cast two lines below assumes the group
        // manager MainServlet provides is a LocalPushGroupManager.
        servletContext.setAttribute("org.icepush.PushGroupManager", "com.icesoft.push.LocalPushGroupManager");
        mainServlet = new MainServlet(servletContext, false, false, executor);
        final LocalPushGroupManager localPushGroupManager = (LocalPushGroupManager) mainServlet.getPushGroupManager();
        setUpMessageService(servletContext, configuration, localPushGroupManager);
    }

    private void setUpMessageService(final ServletContext servletContext, final Configuration configuration, final LocalPushGroupManager localPushGroupManager) throws ServletException {
        pushMessageService = new PushMessageService(PushContext.getInstance(servletContext), new MessageServiceClient(ProductInfo.PRODUCT + " MSC", new JMSAdapter(servletContext), servletContext), executor, configuration, true,
                localPushGroupManager);
        final String serverInfo = servletContext.getServerInfo();
        // On these two server versions, setup runs on a new thread, so init returns without
        // waiting and a failure is only logged. On every other server, a failure throws
        // ServletException and init fails.
        if (serverInfo.startsWith("JBoss Web/3.0.0-CR1") || serverInfo.startsWith("JBoss Web/3.0.0-CR2") ) {
            // These server versions get the message service set up on a separate thread.
            new Thread(new Runnable() {
                public void run() {
                    if (pushMessageService.setUpNow()) {
                        pushMessageService.start();
                        // The group manager receives the service only after setUpNow has succeeded
                        // and start has been called.
                        localPushGroupManager.setPushMessageService(pushMessageService);
                    } else {
                        LOGGER.log(Level.SEVERE, "Unable to set up Push Message Service MSC.");
                    }
                }
            }
            ).start();
        } else {
            if (pushMessageService.setUpNow()) {
                pushMessageService.start();
                // Same order as the threaded branch: the service is set up, then started, then
                // attached to the group manager.
                localPushGroupManager.setPushMessageService(pushMessageService);
            } else {
                throw new ServletException("Unable to set up Push Message Service MSC.");
            }
        }
    }

}
