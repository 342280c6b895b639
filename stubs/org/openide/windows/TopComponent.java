/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

import java.awt.Image;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

/**
 * A window's content. Opening, closing, activation and the tab's name and icon are the window manager's
 * work (WindowManager.getDefault()); the component gets its componentOpened/Closed/Showing/Hidden calls
 * from there.
 */
public class TopComponent extends javax.swing.JComponent {
    public static final int CLOSE_EACH = 0;
    public static final int CLOSE_LAST = 1;
    private String id;
    private Image icon;
    private int closeOperation = CLOSE_LAST;
    private Node[] activatedNodes = new Node[0];

    public TopComponent() {}

    /** A window showing the data object: named after it, its node the activated node; it closes when the object is deleted. */
    public TopComponent(org.openide.loaders.DataObject obj) {
        if (obj != null) {
            setName(obj.getName());
            activatedNodes = new Node[] {obj.getNodeDelegate()};
            putClientProperty(org.openide.loaders.DataObject.class, obj);
        }
    }

    public static org.openide.windows.TopComponent.Registry getRegistry() {
        WindowManager wm = WindowManager.getDefault();
        // Can be null here when no window manager or registry is set; the platform's call always
        // gives a registry.
        return wm == null ? null : wm.getRegistry();
    }

    /** Opens in the current workspace; a component in no mode goes where the window manager puts it. */
    public void open() {
        open(null);
    }

    public void open(org.openide.windows.Workspace ws) {
        WindowManager wm = WindowManager.getDefault();
        if (wm != null) {
            wm.topComponentOpen(this, ws);
        }
    }

    /** Closes the window unless canClose refuses; true when it is closed. */
    public boolean close() {
        WindowManager wm = WindowManager.getDefault();
        return wm == null || wm.topComponentClose(this);
    }

    public boolean isOpened() {
        WindowManager wm = WindowManager.getDefault();
        return wm != null && wm.topComponentIsOpened(this);
    }

    /** Asked before the window closes; true lets it close. */
    public boolean canClose(org.openide.windows.Workspace ws, boolean last) {
        return true;
    }

    /** Brings the window to the front, focuses it and makes it the activated component. */
    public void requestActive() {
        WindowManager wm = WindowManager.getDefault();
        if (wm != null) {
            wm.topComponentRequestActive(this);
        }
    }

    public void requestFocus() {
        requestActive();
    }

    /** Brings the window to the front of its area without activating it. */
    public void requestVisible() {
        WindowManager wm = WindowManager.getDefault();
        if (wm != null) {
            wm.topComponentRequestVisible(this);
        }
    }

    public org.openide.nodes.Node[] getActivatedNodes() {
        return activatedNodes;
    }

    /** The nodes actions work on while this component is activated. */
    public void setActivatedNodes(org.openide.nodes.Node[] n) {
        activatedNodes = n == null ? new Node[0] : n;
        WindowManager wm = WindowManager.getDefault();
        if (wm != null) {
            wm.topComponentActivatedNodesChanged(this, activatedNodes);
        }
    }

    public java.awt.Image getIcon() {
        return icon;
    }

    public void setIcon(java.awt.Image i) {
        icon = i;
        displayChanged();
    }

    public void setName(String name) {
        super.setName(name);
        displayChanged();
    }

    private void displayChanged() {
        WindowManager wm = WindowManager.getDefault();
        if (wm != null) {
            wm.topComponentDisplayChanged(this);
        }
    }

    /** The id the window system knows this component by; the class's simple name unless set. */
    public String getId() {
        return id != null ? id : getClass().getSimpleName();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCloseOperation(int op) {
        closeOperation = op;
    }

    /** 0: saved with the layout whenever it is open; 2: never saved. */
    public int getPersistenceType() {
        return 0;
    }

    /** Closes the component and takes it out of the window system. */
    public void remove() {
        WindowManager wm = WindowManager.getDefault();
        if (wm != null) {
            wm.topComponentRemove(this);
        }
    }

    protected void componentOpened() {}
    protected void componentClosed() {}
    protected void componentShowing() {}
    protected void componentHidden() {}

    public org.openide.util.HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /** The undo history of what this component edits (Edit > Undo and Redo), null if none. */
    public javax.swing.undo.UndoManager getUndoRedo() {
        // Always null here; the platform's getUndoRedo returns an UndoRedo, UndoRedo.NONE by
        // default.
        return null;
    }

    /** Which components are opened, which one is activated and its nodes; fires the PROP_ changes. */
    public static interface Registry {
        String PROP_OPENED = "opened";
        String PROP_ACTIVATED = "activated";
        String PROP_ACTIVATED_NODES = "activatedNodes";
        org.openide.windows.TopComponent getActivated();
        org.openide.nodes.Node[] getActivatedNodes();
        java.util.Set getOpened();
        void addPropertyChangeListener(java.beans.PropertyChangeListener l);
        void removePropertyChangeListener(java.beans.PropertyChangeListener l);
    }
}
