/*
 * Stand-in for the desktop platform host API (org.openide.windows), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.windows;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * The window system. The launcher registers the product's implementation (com.sun.rave.windowmgr.
 * WindowManagerImpl) in the default Lookup; there is no default of its own. TopComponents hand all their
 * window work to it through the protected hooks below, and it reaches their protected callbacks through
 * the protected notice helpers.
 */
public abstract class WindowManager {
    /** The registered window manager, or null before the launcher made one. */
    public static WindowManager getDefault() {
        // Null when nothing is registered; the platform falls back to a built-in dummy manager
        // instead.
        return (WindowManager) Lookup.getDefault().lookup(WindowManager.class);
    }

    public abstract java.awt.Frame getMainWindow();
    public abstract org.openide.windows.Workspace getCurrentWorkspace();
    public abstract org.openide.windows.Workspace[] getWorkspaces();
    public abstract org.openide.windows.Workspace createWorkspace(String name, String displayName);
    public abstract org.openide.windows.Mode findMode(org.openide.windows.TopComponent tc);
    public abstract org.openide.windows.Mode findMode(String name);
    public abstract void showBusyCursor(boolean busy);
    public abstract boolean load(java.io.File folder);
    public abstract void save(java.io.File folder);

    /** The registry of opened and activated components. */
    public TopComponent.Registry getRegistry() {
        // Null unless overridden; the platform declares this method abstract.
        return null;
    }

    /* The window work of TopComponent; the implementation overrides these. */

    protected void topComponentOpen(TopComponent tc, Workspace ws) {
    }

    protected boolean topComponentClose(TopComponent tc) {
        return true;
    }

    protected boolean topComponentIsOpened(TopComponent tc) {
        return false;
    }

    protected void topComponentRequestActive(TopComponent tc) {
    }

    protected void topComponentRequestVisible(TopComponent tc) {
    }

    /** The component's name or icon changed. */
    protected void topComponentDisplayChanged(TopComponent tc) {
    }

    protected void topComponentActivatedNodesChanged(TopComponent tc, Node[] nodes) {
    }

    /** Closes the component and forgets it. */
    protected void topComponentRemove(TopComponent tc) {
    }

    /* Notices that reach a component's protected callbacks. */

    protected void componentOpenNotify(TopComponent tc) {
        tc.componentOpened();
    }

    protected void componentCloseNotify(TopComponent tc) {
        tc.componentClosed();
    }

    protected void componentShowing(TopComponent tc) {
        tc.componentShowing();
    }

    protected void componentHidden(TopComponent tc) {
        tc.componentHidden();
    }
}
