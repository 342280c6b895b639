/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

import java.util.HashMap;
import java.util.Map;
import org.openide.util.Lookup;

/**
 * Hands out output tabs: each InputOutput is a text window in the "output" mode at the bottom of the
 * main window.
 */
public abstract class IOProvider {
    /** The registered provider; the first call registers the output window's own. */
    public static synchronized IOProvider getDefault() {
        IOProvider provider = (IOProvider) Lookup.getDefault().lookup(IOProvider.class);
        if (provider == null) {
            // This fallback opens window tabs; the real one prints to standard output.
            provider = new IOProvider() {
                private final Map<String, OutputTab> tabs = new HashMap<>();

                public InputOutput getIO(String name, boolean newIO) {
                    OutputTab tab = newIO ? null : tabs.get(name);
                    if (tab == null) {
                        tab = new OutputTab(name);
                        tabs.put(name, tab);
                    }
                    return tab;
                }
            };
            Lookup.register(provider);
        }
        return provider;
    }

    /** The tab called name, made when there is none or when newIO asks for a new one. */
    public abstract org.openide.windows.InputOutput getIO(String name, boolean newIO);
}
