/*
 * Stand-in for the desktop platform host API (org.openide.explorer), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.explorer;

import java.beans.PropertyChangeSupport;
import org.openide.nodes.Node;

/**
 * The model of one explorer view: its root node and its selected nodes. Views and panels listen to its
 * "rootContext" and "selectedNodes" property changes.
 */
public class ExplorerManager {
    public static final String PROP_ROOT_CONTEXT = "rootContext";
    public static final String PROP_SELECTED_NODES = "selectedNodes";
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private Node rootContext;
    private Node[] selectedNodes = new Node[0];

    public ExplorerManager() {}

    public org.openide.nodes.Node getRootContext() {
        return rootContext;
    }

    /** A new root; the selection is cleared and the old root's children are let go. */
    public void setRootContext(org.openide.nodes.Node n) {
        Node old = rootContext;
        rootContext = n;
        setSelection(new Node[0]);
        support.firePropertyChange(PROP_ROOT_CONTEXT, old, n);
        if (old != null && old != n) {
            old.getChildren().release();
        }
    }

    public org.openide.nodes.Node[] getSelectedNodes() {
        return selectedNodes.clone();
    }

    /**
     * Never vetoed here: this stub keeps no vetoable listeners, unlike the real manager, which
     * lets them reject a selection.
     */
    public void setSelectedNodes(org.openide.nodes.Node[] n) throws java.beans.PropertyVetoException {
        setSelection(n == null ? new Node[0] : n.clone());
    }

    private void setSelection(Node[] nodes) {
        Node[] old = selectedNodes;
        selectedNodes = nodes;
        if (!java.util.Arrays.equals(old, nodes)) {
            support.firePropertyChange(PROP_SELECTED_NODES, old, nodes);
        }
    }

    public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /** The question the delete action asks before deleting the node; null for its own plain one. */
    protected String getConfirmDeleteMessage(org.openide.nodes.Node n) { return null; }

    /** The question the delete action asks before deleting the nodes; null for its own plain one. */
    protected String getConfirmDeleteMessage(org.openide.nodes.Node[] n) { return null; }

    /** Lets views find the manager of the component that holds them. */
    public static interface Provider {
        org.openide.explorer.ExplorerManager getExplorerManager();
    }
}
