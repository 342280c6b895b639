package org.icepush;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.icepush.util.ExtensionRegistry;

/**
 * Sends a notification to a notify-back URI through the provider registered for its scheme. The
 * providers are the extensions named NotificationProvider of the context, highest priority first.
 */
public class OutOfBandNotifier {
    private static final Logger LOGGER = Logger.getLogger(OutOfBandNotifier.class.getName());

    private final ServletContext servletContext;
    /**
     * Scheme to provider; the first provider to register a scheme keeps it.
     */
    private final Map<String, NotificationProvider> providerMap = new ConcurrentHashMap<String, NotificationProvider>();
    /**
     * Makes each extension's registerWith run only once.
     */
    private final Set<Object> registeredSet = ConcurrentHashMap.newKeySet();

    public OutOfBandNotifier(final ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    /**
     * A scheme already taken by a provider of higher priority stays with it.
     */
    public void registerProvider(final String protocol, final NotificationProvider provider) {
        if (providerMap.putIfAbsent(protocol, provider) == null) {
            LOGGER.log(Level.INFO, "Notification provider for '" + protocol + "': " + provider.getClass().getName());
        }
    }

    public void send(final String uri, final PushNotification notification) {
        // Checked on every send, so extensions added later still get registered. Going highest
        // priority first lets putIfAbsent keep the scheme with that provider.
        for (final Object extension : ExtensionRegistry.getExtensions(servletContext, NotificationProvider.class.getName())) {
            if (registeredSet.add(extension)) {
                ((NotificationProvider) extension).registerWith(this);
            }
        }
        // The scheme is the text before the first colon, so "sms:x" gives "sms". A URI with no
        // colon is logged and dropped.
        final int _colon = uri.indexOf(':');
        final NotificationProvider _provider = _colon == -1 ? null : providerMap.get(uri.substring(0, _colon));
        if (_provider == null) {
            LOGGER.log(Level.WARNING, "No notification provider for '" + uri + "'.");
            return;
        }
        trace("Sending " + notification + " to '" + uri + "'.");
        _provider.send(uri, notification);
    }

    public void trace(final String message) {
        LOGGER.log(Level.FINE, message);
    }
}
