package com.sun.rave.windowmgr;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.swing.MenuSelectionManager;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * The window system's registry: the opened TopComponents, the activated one and its activated nodes.
 * Fires "opened", "activated" and "activatedNodes" property changes, which node actions listen to.
 */
public class RegistryImpl implements TopComponent.Registry {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * Keeps the order of opening. getOpened hands out a copy, so callers can iterate while the set
     * changes.
     */
    private final Set opened = new LinkedHashSet();
    private TopComponent activated;
    private Node[] activatedNodes = new Node[0];

    public TopComponent getActivated() {
        return activated;
    }

    /**
     * Never null, because selectedNodesChanged stores an empty array in place of null.
     */
    public Node[] getActivatedNodes() {
        return activatedNodes;
    }

    public synchronized Set getOpened() {
        return Collections.unmodifiableSet(new LinkedHashSet(opened));
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Stores the activated component and its nodes, and fires what changed. A component that is not
     * opened in the window system (one in a dialog) stays activated while its window shows; then the
     * one before it is activated again, with its nodes.
     */
    public void selectedNodesChanged(SelectedNodesChangedEvent ev) {
        TopComponent oldActivated = activated;
        Node[] oldNodes = activatedNodes;
        final TopComponent tc = ev.getTopComponent();
        // Only for a newly activated component that is showing but is not in the opened set. Each
        // such activation adds its own listener.
        if (tc != null && tc != oldActivated && tc.isShowing() && !getOpened().contains(tc)) {
            tc.addHierarchyListener(new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e) {
                    // Runs once, when showing turns off, because the listener then removes itself.
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !tc.isShowing()) {
                        tc.removeHierarchyListener(this);
                        // The earlier component is restored only if nothing else was activated
                        // meanwhile, and with its nodes as they are now.
                        if (activated == tc) {
                            selectedNodesChanged(new SelectedNodesChangedEvent(RegistryImpl.this, oldActivated,
                                    oldActivated == null ? new Node[0] : oldActivated.getActivatedNodes()));
                        }
                    }
                }
            });
        }
        activated = tc;
        activatedNodes = ev.getSelectedNodes() == null ? new Node[0] : ev.getSelectedNodes();
        if (oldActivated != activated) {
            support.firePropertyChange(PROP_ACTIVATED, oldActivated, activated);
        }
        // Arrays.equals compares element by element, so the same nodes in a new array fire
        // nothing.
        if (!Arrays.equals(oldNodes, activatedNodes)) {
            support.firePropertyChange(PROP_ACTIVATED_NODES, oldNodes, activatedNodes);
        }
    }

    /** Adds a component to the opened set; false when it was in it already. */
    boolean addOpened(TopComponent tc) {
        boolean added;
        // The change is fired outside the lock, so listeners do not run while it is held.
        synchronized (this) {
            added = opened.add(tc);
        }
        if (added) {
            support.firePropertyChange(PROP_OPENED, null, tc);
        }
        return added;
    }

    /** Takes a component out of the opened set; false when it was not in it. */
    boolean removeOpened(TopComponent tc) {
        boolean removed;
        synchronized (this) {
            removed = opened.remove(tc);
        }
        if (removed) {
            support.firePropertyChange(PROP_OPENED, tc, null);
        }
        return removed;
    }

    /** Closes any menu left open in the main window. */
    public static void cancelMenu(MainWindow mainWindow) {
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }
}
