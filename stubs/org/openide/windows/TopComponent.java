/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

public class TopComponent extends javax.swing.JComponent {
    public static final int CLOSE_EACH = 0;
    public static final int CLOSE_LAST = 1;
    public TopComponent() {}
    public TopComponent(org.openide.loaders.DataObject obj) {}
    public static org.openide.windows.TopComponent.Registry getRegistry() { return null; }
    public void open() {}
    public void open(org.openide.windows.Workspace ws) {}
    public boolean close() { return false; }
    public boolean isOpened() { return false; }
    public boolean canClose(org.openide.windows.Workspace ws, boolean last) { return false; }
    public void requestActive() {}
    public void requestFocus() {}
    public void requestVisible() {}
    public org.openide.nodes.Node[] getActivatedNodes() { return null; }
    public void setActivatedNodes(org.openide.nodes.Node[] n) {}
    public java.awt.Image getIcon() { return null; }
    public void setIcon(java.awt.Image i) {}
    public String getId() { return null; }
    public void setId(String id) {}
    public void setCloseOperation(int op) {}
    public int getPersistenceType() { return 0; }
    public void remove() {}
    protected void componentOpened() {}
    protected void componentClosed() {}
    protected void componentShowing() {}
    protected void componentHidden() {}
    public org.openide.util.HelpCtx getHelpCtx() { return null; }
    public static interface Registry {
        org.openide.windows.TopComponent getActivated();
        org.openide.nodes.Node[] getActivatedNodes();
        java.util.Set getOpened();
        void addPropertyChangeListener(java.beans.PropertyChangeListener l);
        void removePropertyChangeListener(java.beans.PropertyChangeListener l);
    }
}
