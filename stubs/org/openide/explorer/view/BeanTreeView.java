/*
 * Stand-in for the desktop platform host API (org.openide.explorer.view), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.explorer.view;

public class BeanTreeView extends javax.swing.JScrollPane {
    public BeanTreeView() {}
    public void setRootVisible(boolean v) {}
    public void expandNode(org.openide.nodes.Node n) {}
    protected void selectionChanged(org.openide.nodes.Node[] nodes, org.openide.explorer.ExplorerManager em) throws java.beans.PropertyVetoException {}
}
