/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Node: an element of the explorer trees, a FeatureDescriptor with children, a parent, cookies, actions, icons and
 * property sets. Changes are announced as PropertyChangeEvents named by the PROP_ constants (PROP_CHILDREN when the
 * child list changed), which the tree views listen to.
 */
package org.openide.nodes;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;
import javax.swing.Action;
import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.ExTransferable;

public class Node extends java.beans.FeatureDescriptor {
    public static final String PROP_NAME = "name";
    public static final String PROP_DISPLAY_NAME = "displayName";
    public static final String PROP_SHORT_DESCRIPTION = "shortDescription";
    public static final String PROP_ICON = "icon";
    public static final String PROP_OPENED_ICON = "openedIcon";
    public static final String PROP_COOKIE = "cookie";
    public static final String PROP_CHILDREN = "children";
    public static final String PROP_PARENT_NODE = "parentNode";
    /** The data flavor under which clipboardCopy() hands on the node itself. */
    public static final DataFlavor NODE_FLAVOR = new DataFlavor(Node.class, "Node");
    public static final Node EMPTY = new Node(Children.LEAF);

    private final Children children;
    Node parent;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /** A node with no name given is named "" (never null), so views show nothing for it. */
    public Node(org.openide.nodes.Children ch) {
        super.setName("");
        children = ch == null ? Children.LEAF : ch;
        if (children != Children.LEAF) {
            children.attachTo(this);
        }
    }

    Node() { this(Children.LEAF); }

    public org.openide.nodes.Children getChildren() { return children; }
    public boolean isLeaf() { return children == Children.LEAF; }
    public org.openide.nodes.Node getParentNode() { return parent; }

    public void setName(String s) {
        String old = getName();
        super.setName(s);
        firePropertyChange(PROP_NAME, old, s);
        if (old == null || !old.equals(s)) {
            firePropertyChange(PROP_DISPLAY_NAME, null, getDisplayName());
        }
    }

    public void setDisplayName(String s) {
        super.setDisplayName(s);
        // The old value goes out as null, so this fires even when the name is unchanged; the
        // platform's Node fires only on a real change.
        firePropertyChange(PROP_DISPLAY_NAME, null, s);
    }

    public void setShortDescription(String s) {
        super.setShortDescription(s);
        firePropertyChange(PROP_SHORT_DESCRIPTION, null, s);
    }

    public org.openide.nodes.Node.Cookie getCookie(Class c) { return null; }
    public boolean canDestroy() { return false; }

    /** Removes the node from its parent's children. */
    public void destroy() throws java.io.IOException {
        // Only leaves the parent, while the platform's Node also tells its node listeners that the
        // node was destroyed.
        Node p = parent;
        if (p != null) {
            p.getChildren().removeNode(this);
        }
    }

    public boolean canCopy() { return false; }
    public boolean canCut() { return false; }
    public boolean canRename() { return false; }
    public java.awt.Image getIcon(int type) { return null; }
    public java.awt.Image getOpenedIcon(int type) { return getIcon(type); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
    public org.openide.nodes.Node.PropertySet[] getPropertySets() { return new PropertySet[0]; }
    /** The node's actions for its popup menu (null entries are separators). */
    public javax.swing.Action[] getActions(boolean context) { return new Action[0]; }
    public org.openide.util.actions.SystemAction getDefaultAction() { return null; }
    /** The action run on double-click: by default the default action. */
    public javax.swing.Action getPreferredAction() { return getDefaultAction(); }

    /** What can be pasted into this node from t: each entry's run() does the paste. None by default. */
    public List getPasteTypes(Transferable t) { return Collections.EMPTY_LIST; }

    /** A transferable holding this node under NODE_FLAVOR. */
    public java.awt.datatransfer.Transferable clipboardCopy() throws java.io.IOException {
        ExTransferable t = ExTransferable.create(null);
        t.put(new ExTransferable.Single(NODE_FLAVOR) {
            protected Object getData() { return Node.this; }
        });
        return t;
    }

    /**
     * A cut gives the same transferable as a copy, so a paste target cannot tell them apart; the
     * platform's AbstractNode marks a cut with a transfer type of its own.
     */
    public java.awt.datatransfer.Transferable clipboardCut() throws java.io.IOException { return clipboardCopy(); }
    public org.openide.nodes.Node cloneNode() { return new FilterNode(this); }
    public org.openide.nodes.Node.Handle getHandle() { return null; }

    public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { changes.removePropertyChangeListener(l); }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (changes != null) { // null while FeatureDescriptor's constructor runs
            changes.firePropertyChange(name, oldValue, newValue);
        }
    }

    protected void fireIconChange() {
        firePropertyChange(PROP_ICON, null, null);
        firePropertyChange(PROP_OPENED_ICON, null, null);
    }

    protected void fireCookieChange() { firePropertyChange(PROP_COOKIE, null, null); }

    /** A marker for the objects a node offers through getCookie. */
    public static interface Cookie {
    }

    /** Recreates a node, e.g. after a restart. */
    public static interface Handle {
        org.openide.nodes.Node getNode() throws java.io.IOException;
    }

    /** A named group of properties. */
    public static class PropertySet extends java.beans.FeatureDescriptor {
        public org.openide.nodes.Node.Property[] getProperties() { return new Property[0]; }
    }

    /** A property of a node: its value type, whether it can be read and written, its value and editor. */
    public static class Property extends java.beans.FeatureDescriptor {
        private Class type;

        public Property(Class type) { this.type = type; }
        Property() {}

        public Class getValueType() { return type; }
        public boolean canRead() { return true; }
        public boolean canWrite() { return false; }

        public Object getValue() throws IllegalAccessException, java.lang.reflect.InvocationTargetException {
            throw new IllegalAccessException("Property " + getName() + " cannot be read");
        }

        public void setValue(Object v) throws IllegalAccessException, IllegalArgumentException, java.lang.reflect.InvocationTargetException {
            throw new IllegalAccessException("Property " + getName() + " cannot be written");
        }

        public boolean supportsDefaultValue() { return false; }
        /** Restores the default value; a property without one (the default) has nothing to restore. */
        public void restoreDefaultValue() throws IllegalAccessException, java.lang.reflect.InvocationTargetException {}

        /** The editor of the value type, as the property sheet uses it; a File is edited as its path (none: null). */
        public java.beans.PropertyEditor getPropertyEditor() {
            if (type == java.io.File.class) {
                return new java.beans.PropertyEditorSupport() {
                    public void setAsText(String text) { setValue(text.isEmpty() ? null : new java.io.File(text)); }
                };
            }
            return type == null ? null : java.beans.PropertyEditorManager.findEditor(type);
        }
    }
}
