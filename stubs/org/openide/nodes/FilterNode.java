/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.nodes;

public class FilterNode extends org.openide.nodes.Node {
    public FilterNode(org.openide.nodes.Node original) { super(null); }
    public FilterNode(org.openide.nodes.Node original, org.openide.nodes.Children ch) { super(ch); }
    protected org.openide.nodes.Node getOriginal() { return null; }
    public static class Children extends org.openide.nodes.Children.Keys {
        protected org.openide.nodes.Node original;
        public Children(org.openide.nodes.Node original) {}
        protected org.openide.nodes.Node copyNode(org.openide.nodes.Node n) { return null; }
        protected org.openide.nodes.Node[] createNodes(Object key) { return null; }
    }
}
