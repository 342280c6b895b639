/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Lookup: the one default registry of service instances. The launcher and tests register instances; lookup(Class)
 * returns the first registered instance of that type.
 */
package org.openide.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lookup {
    private static final Lookup DEFAULT = new Lookup();
    private final List instances = new CopyOnWriteArrayList();

    public static Lookup getDefault() { return DEFAULT; }

    /** Adds an instance to the default lookup (the launcher and tests call it). */
    public static void register(Object instance) {
        if (instance != null && !DEFAULT.instances.contains(instance)) {
            DEFAULT.instances.add(instance);
        }
    }

    /** The first registered instance of type c, or null. */
    public Object lookup(Class c) {
        for (Object o : instances) {
            if (c.isInstance(o)) {
                return o;
            }
        }
        return null;
    }

    /** Every registered instance of type c, in the order of registration. */
    public List lookupAll(Class c) {
        List found = new ArrayList();
        for (Object o : instances) {
            if (c.isInstance(o)) {
                found.add(o);
            }
        }
        return found;
    }
}
