package com.icesoft.push;

import com.amazonaws.services.sns.local.LocalSNSService;
import com.icesoft.icepush.AmazonSNSNotificationProvider;
import com.icesoft.icepush.BPNSNotificationProvider;
import com.icesoft.icepush.MainServlet;
import com.icesoft.push.servlet.ICEpushServlet;

import java.nio.file.Files;
import java.util.Properties;

import net.rim.pushsdk.ppg.PushProxyGateway;

import org.apache.activemq.broker.BrokerService;
import org.apache.catalina.Context;
import org.apache.catalina.Lifecycle;
import org.apache.catalina.Wrapper;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.startup.Tomcat;

/**
 * Starts the push server in embedded Tomcat on 127.0.0.1: the Enterprise Push Server web
 * application at /eps (listeners and ICEpushServlet on *.icepush, as its web.xml would declare
 * them) and, once it runs, an application at /app whose push servlet delegates to it through
 * DynamicPushGroupManager. Both talk over JMS through an embedded ActiveMQ broker.
 * <p>
 * Settings (system properties): push.port (HTTP, default 8080); push.jms.url (a broker to join,
 * e.g. another node's tcp://127.0.0.1:61616; without it a broker named push.jms.broker, default
 * "push", is started, reachable on tcp://127.0.0.1:push.jms.port when that is set); every setting
 * named org.icepush.*, com.icesoft.* or org.icemobile.* becomes an init parameter of both
 * contexts. Unless push.sns.endpoint or push.pap.url point elsewhere, the local stand-ins of the
 * SNS service and of the BlackBerry push proxy gateway are started (ports push.sns.port and
 * push.pap.port, default any free one).
 */
public class Launcher {
    /**
     * Blocks until the server is told to shut down.
     */
    public static void main(final String[] args) throws Exception {
        final Tomcat _tomcat = start(System.getProperties());
        System.out.println("Push server on http://127.0.0.1:" + _tomcat.getConnector().getLocalPort() + "/eps/ and /app/");
        _tomcat.getServer().await();
    }

    public static Tomcat start(final Properties settings) throws Exception {
        // Set only when absent, so a value given on the command line wins.
        setDefault("com.amazonaws.sdk.disableEc2Metadata", "true");
        setDefault("aws.java.v1.disableDeprecationAnnouncement", "true");
        if (System.getProperty("push.sns.endpoint") == null) {
            // These are JVM-wide system properties, not settings; a port of 0 takes any free port.
            System.setProperty("push.sns.endpoint", new LocalSNSService(port(settings, "push.sns.port", 0)).getURL());
        }
        if (System.getProperty("push.pap.url") == null) {
            System.setProperty("push.pap.url", new PushProxyGateway(port(settings, "push.pap.port", 0)).getURL());
        }
        String _jmsURL = settings.getProperty("push.jms.url");
        // When push.jms.url is given, no broker is started here and both contexts use that URL.
        final BrokerService _broker = _jmsURL == null ? new BrokerService() : null;
        if (_broker != null) {
            _broker.setBrokerName(settings.getProperty("push.jms.broker", "push"));
            // Messages do not survive a broker restart.
            _broker.setPersistent(false);
            _broker.setUseJmx(false);
            if (settings.getProperty("push.jms.port") != null) {
                _broker.addConnector("tcp://127.0.0.1:" + settings.getProperty("push.jms.port"));
            }
            _broker.start();
            // The broker starts before Tomcat, so contexts connect on startup. create=false makes
            // a missed connection fail instead of creating a second, empty broker.
            _jmsURL = "vm://" + _broker.getBrokerName() + "?create=false";
        }
        final Tomcat _tomcat = new Tomcat();
        _tomcat.setBaseDir(Files.createTempDirectory("push-tomcat").toString());
        _tomcat.setPort(port(settings, "push.port", 8080));
        // Listens on loopback only.
        _tomcat.getConnector().setProperty("address", "127.0.0.1");
        final Context _eps = newContext("/eps", settings, _jmsURL, ICEpushServlet.class.getName());
        _eps.addApplicationListener(AmazonSNSNotificationProvider.AutoRegister.class.getName());
        _eps.addApplicationListener(BPNSNotificationProvider.AutoRegister.class.getName());
        _tomcat.getHost().addChild(_eps);
        // /eps is running before /app is added, since /app delegates to it.
        _tomcat.start();
        final Context _app = newContext("/app", settings, _jmsURL, org.icepush.servlet.ICEpushServlet.class.getName());
        // Only /app gets the delegating push group manager.
        _app.addParameter("org.icepush.PushGroupManager", DynamicPushGroupManager.class.getName());
        _tomcat.getHost().addChild(_app);
        if (_broker != null) {
            // Stops the broker only after Tomcat has stopped, so no context loses its connection
            // while shutting down.
            _tomcat.getServer().addLifecycleListener(event -> {
                if (Lifecycle.AFTER_STOP_EVENT.equals(event.getType())) {
                    try {
                        _broker.stop();
                    } catch (final Exception exception) {
                        // Rethrown unchecked because the listener cannot throw checked exceptions.
                        throw new IllegalStateException(exception);
                    }
                }
            });
        }
        return _tomcat;
    }

    private static Context newContext(final String path, final Properties settings, final String jmsURL, final String servletClass)
            throws java.io.IOException {
        final Context _context = new StandardContext();
        _context.setName(path);
        _context.setPath(path);
        // Each context gets a new, empty temporary directory as its doc base.
        _context.setDocBase(Files.createTempDirectory("push-docs").toString());
        // Marks the context configured, since no web.xml is read.
        _context.addLifecycleListener(new Tomcat.FixContextListener());
        for (final String name : settings.stringPropertyNames()) {
            // Only these prefixes become init parameters, so push.* settings stay with the
            // Launcher.
            if (name.startsWith("org.icepush.") || name.startsWith("com.icesoft.") || name.startsWith("org.icemobile.")) {
                _context.addParameter(name, settings.getProperty(name));
            }
        }
        // An explicit provider URL setting was already copied above and wins over the broker
        // chosen here.
        if (settings.getProperty("com.icesoft.net.messaging.jms.providerURL") == null) {
            _context.addParameter("com.icesoft.net.messaging.jms.providerURL", jmsURL);
        }
        _context.addApplicationListener(MainServlet.ExtensionRegistration.class.getName());
        final Wrapper _servlet = Tomcat.addServlet(_context, "ICEpushServlet", servletClass);
        // Initializes the servlet when the context starts, not on the first request.
        _servlet.setLoadOnStartup(1);
        _context.addServletMappingDecoded("*.icepush", "ICEpushServlet");
        return _context;
    }

    private static int port(final Properties settings, final String name, final int defaultPort) {
        // A non-numeric value throws NumberFormatException; 0 takes any free port.
        return Integer.parseInt(settings.getProperty(name, Integer.toString(defaultPort)));
    }

    private static void setDefault(final String name, final String value) {
        if (System.getProperty(name) == null) {
            System.setProperty(name, value);
        }
    }
}
