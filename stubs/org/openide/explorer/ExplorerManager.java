/*
 * Stand-in for the desktop platform host API (org.openide.explorer), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.explorer;

public class ExplorerManager {
    public static final String PROP_SELECTED_NODES = "selectedNodes";
    public ExplorerManager() {}
    public org.openide.nodes.Node getRootContext() { return null; }
    public void setRootContext(org.openide.nodes.Node n) {}
    public org.openide.nodes.Node[] getSelectedNodes() { return null; }
    public void setSelectedNodes(org.openide.nodes.Node[] n) throws java.beans.PropertyVetoException {}
    public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {}
    public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {}
    protected String getConfirmDeleteMessage(org.openide.nodes.Node n) { return null; }
    protected String getConfirmDeleteMessage(org.openide.nodes.Node[] n) { return null; }
    public static interface Provider {
        org.openide.explorer.ExplorerManager getExplorerManager();
    }
}
