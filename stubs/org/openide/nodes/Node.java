/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.nodes;

public class Node extends java.beans.FeatureDescriptor {
    public static final Node EMPTY = null;
    public Node(org.openide.nodes.Children ch) {}
    Node() {}
    public org.openide.nodes.Children getChildren() { return null; }
    public org.openide.nodes.Node getParentNode() { return null; }
    public org.openide.nodes.Node.Cookie getCookie(Class c) { return null; }
    public boolean canDestroy() { return false; }
    public void destroy() throws java.io.IOException {}
    public boolean canCopy() { return false; }
    public boolean canCut() { return false; }
    public boolean canRename() { return false; }
    public java.awt.Image getIcon(int type) { return null; }
    public java.awt.Image getOpenedIcon(int type) { return null; }
    public org.openide.util.HelpCtx getHelpCtx() { return null; }
    public org.openide.nodes.Node.PropertySet[] getPropertySets() { return null; }
    public javax.swing.Action[] getActions(boolean context) { return null; }
    public org.openide.util.actions.SystemAction getDefaultAction() { return null; }
    public java.awt.datatransfer.Transferable clipboardCopy() throws java.io.IOException { return null; }
    public java.awt.datatransfer.Transferable clipboardCut() throws java.io.IOException { return null; }
    public org.openide.nodes.Node cloneNode() { return null; }
    public org.openide.nodes.Node.Handle getHandle() { return null; }
    public javax.swing.Action getPreferredAction() { return null; }
    public static interface Cookie {
    }
    public static interface Handle {
        org.openide.nodes.Node getNode() throws java.io.IOException;
    }
    public static class PropertySet extends java.beans.FeatureDescriptor {
        public org.openide.nodes.Node.Property[] getProperties() { return null; }
    }
    public static class Property extends java.beans.FeatureDescriptor {
        public Property(Class type) {}
        Property() {}
        public Object getValue() throws IllegalAccessException, java.lang.reflect.InvocationTargetException { return null; }
        public void setValue(Object v) throws IllegalAccessException, IllegalArgumentException, java.lang.reflect.InvocationTargetException {}
        public boolean supportsDefaultValue() { return false; }
        public void restoreDefaultValue() throws IllegalAccessException, java.lang.reflect.InvocationTargetException {}
    }
}
