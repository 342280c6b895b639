/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Sheet: the property sets of a node, by name; Sheet.Set: the properties of one set, by name, in insertion order.
 */
package org.openide.nodes;

import java.util.ArrayList;
import java.util.List;
import org.openide.util.NbBundle;

public class Sheet {
    public static final String PROPERTIES = "properties";
    private final List<Set> sets = new ArrayList<>();

    /** A sheet holding one empty set named PROPERTIES. */
    public static Sheet createDefault() {
        Sheet s = new Sheet();
        s.put(createPropertiesSet());
        return s;
    }

    public static org.openide.nodes.Sheet.Set createPropertiesSet() {
        Set s = new Set();
        s.setName(PROPERTIES);
        s.setDisplayName(NbBundle.getMessage(Sheet.class, "LBL_Properties"));
        return s;
    }

    public synchronized org.openide.nodes.Sheet.Set get(String name) {
        for (Set s : sets) {
            if (java.util.Objects.equals(s.getName(), name)) {
                return s;
            }
        }
        return null;
    }

    /** Adds s, or replaces the set of the same name, which is returned. */
    public synchronized org.openide.nodes.Sheet.Set put(org.openide.nodes.Sheet.Set s) {
        // No change is announced here, while the platform's Sheet tells its listeners when a set
        // is added or replaced.
        Set old = get(s.getName());
        if (old != null) {
            sets.set(sets.indexOf(old), s);
        } else {
            sets.add(s);
        }
        return old;
    }

    public synchronized Node.PropertySet[] toArray() { return sets.toArray(new Node.PropertySet[0]); }

    public static class Set extends org.openide.nodes.Node.PropertySet {
        private final List<Node.Property> properties = new ArrayList<>();

        public Set() {}

        /** Adds p, or replaces the property of the same name, which is returned. */
        public synchronized org.openide.nodes.Node.Property put(org.openide.nodes.Node.Property p) {
            for (int i = 0; i < properties.size(); i++) {
                if (java.util.Objects.equals(properties.get(i).getName(), p.getName())) {
                    return properties.set(i, p);
                }
            }
            properties.add(p);
            return null;
        }

        public synchronized Node.Property[] getProperties() { return properties.toArray(new Node.Property[0]); }
    }
}
