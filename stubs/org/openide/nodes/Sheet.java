/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.nodes;

public class Sheet {
    public static final String PROPERTIES = "properties";
    public static Sheet createDefault() { return null; }
    public static org.openide.nodes.Sheet.Set createPropertiesSet() { return null; }
    public org.openide.nodes.Sheet.Set get(String name) { return null; }
    public org.openide.nodes.Sheet.Set put(org.openide.nodes.Sheet.Set s) { return null; }
    public static class Set extends org.openide.nodes.Node.PropertySet {
        public Set() {}
        public org.openide.nodes.Node.Property put(org.openide.nodes.Node.Property p) { return null; }
    }
}
