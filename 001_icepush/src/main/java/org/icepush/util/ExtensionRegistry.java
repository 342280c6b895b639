/*
 * Keeps one map of lists per web application, stored as a context attribute and created on first
 * use. Each list, keyed by extension name, stays sorted by falling priority as extensions are
 * added; readers get a copy taken under the list's lock.
 */
package org.icepush.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * Extensions of one web application by name, each with a priority (higher first). An extension
 * is an instance or a class.
 */
public class ExtensionRegistry {
    /**
     * Context attribute key that holds the registry map.
     */
    private static final String NAME = ExtensionRegistry.class.getName();

    public static void addExtension(final ServletContext context, final int priority, final String name, final Object extension) {
        // computeIfAbsent on the concurrent map creates each name's list once, even when callers
        // race.
        final List<Extension> _extensions = getRegistry(context).computeIfAbsent(name, key -> new ArrayList<Extension>());
        synchronized (_extensions) {
            int index = 0;
            // Walks past entries of equal or higher priority, so ties keep the order they were
            // added in. E.g. priorities [5, 3] plus 4 give [5, 4, 3], and a further 3 goes last.
            while (index < _extensions.size() && _extensions.get(index).priority >= priority) {
                index++;
            }
            _extensions.add(index, new Extension(priority, extension));
        }
    }

    /**
     * The extension of highest priority, or null.
     */
    public static Object getBestExtension(final ServletContext context, final String name) {
        final Object[] _extensions = getExtensions(context, name);
        return _extensions.length == 0 ? null : _extensions[0];
    }

    /**
     * Returns a new array each time, empty for an unknown name, so callers can iterate it while
     * others add.
     */
    public static Object[] getExtensions(final ServletContext context, final String name) {
        final List<Extension> _extensions = getRegistry(context).get(name);
        if (_extensions == null) {
            return new Object[0];
        }
        synchronized (_extensions) {
            final Object[] _objects = new Object[_extensions.size()];
            for (int i = 0; i < _objects.length; i++) {
                _objects[i] = _extensions.get(i).extension;
            }
            return _objects;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<Extension>> getRegistry(final ServletContext context) {
        // Locks the context so that two first callers cannot each create a map and overwrite the
        // other's attribute.
        synchronized (context) {
            Map<String, List<Extension>> _registry = (Map<String, List<Extension>>) context.getAttribute(NAME);
            if (_registry == null) {
                _registry = new ConcurrentHashMap<String, List<Extension>>();
                context.setAttribute(NAME, _registry);
            }
            return _registry;
        }
    }

    private static class Extension {
        private final int priority;
        private final Object extension;

        private Extension(final int priority, final Object extension) {
            this.priority = priority;
            this.extension = extension;
        }
    }
}
