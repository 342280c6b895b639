/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.nodes;

public abstract class Children {
    public static final org.openide.nodes.Children LEAF = null;
    public org.openide.nodes.Node[] getNodes() { return null; }
    public static class Array extends org.openide.nodes.Children {
        public Array() {}
        public boolean add(org.openide.nodes.Node[] n) { return false; }
    }
    public static abstract class Keys extends org.openide.nodes.Children {
        public Keys() {}
        protected void addNotify() {}
        protected void removeNotify() {}
        protected final void setKeys(java.util.Collection keys) {}
        protected final void setKeys(Object[] keys) {}
        protected final void refreshKey(Object key) {}
        protected void refresh() {}
        protected abstract org.openide.nodes.Node[] createNodes(Object key);
    }
}
