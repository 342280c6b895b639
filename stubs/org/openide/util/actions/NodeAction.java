/*
 * Stand-in for the desktop platform host API (org.openide.util.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * NodeAction: an action on the activated nodes of TopComponent.getRegistry() (or of a TopComponent.Registry in the
 * default Lookup while the window system has none): enabled when enable(nodes) says so, re-checked whenever the
 * registry fires "activatedNodes" or "activated". In a view's popup menu it acts on the view's selection instead
 * (createContextAction, used by Utilities.actionsToPopup). The clipboard and delete actions first ask the activated
 * window for its own action of their key (callback), as a window that handles them itself puts it in its ActionMap.
 */
package org.openide.util.actions;

import java.beans.PropertyChangeListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

public abstract class NodeAction extends org.openide.util.actions.CallableSystemAction {
    private TopComponent.Registry listened;
    private boolean wasEnabled;
    private final PropertyChangeListener registryListener = e -> {
        if ("activatedNodes".equals(e.getPropertyName()) || "activated".equals(e.getPropertyName())) {
            boolean now = enable(getActivatedNodes());
            if (now != wasEnabled) {
                wasEnabled = now;
                firePropertyChange("enabled", !now, now);
            }
        }
    };

    protected abstract void performAction(org.openide.nodes.Node[] nodes);
    protected abstract boolean enable(org.openide.nodes.Node[] nodes);

    /** Performs on the activated nodes, if they enable this action. */
    public void performAction() {
        Node[] nodes = getActivatedNodes();
        if (enable(nodes)) {
            performAction(nodes);
        }
    }

    /** Acts on the activated nodes, or on the node(s) that are the event's source (as a view's double-click sends). */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Object source = e == null ? null : e.getSource();
        Node[] nodes = source instanceof Node ? new Node[] {(Node) source}
                : source instanceof Node[] ? (Node[]) source : getActivatedNodes();
        if (enable(nodes)) {
            invoke(() -> performAction(nodes));
        }
    }

    /** This action bound to the given nodes (a view's selection) instead of the activated ones, for popup menus. */
    public Action createContextAction(Node[] nodes) {
        Action bound = new AbstractAction(getName(), getIcon()) {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (enable(nodes)) {
                    invoke(() -> performAction(nodes));
                }
            }
        };
        bound.setEnabled(enable(nodes));
        return bound;
    }

    public boolean isEnabled() {
        TopComponent.Registry r = registry();
        if (r != null && r != listened) {
            if (listened != null) {
                listened.removePropertyChangeListener(registryListener);
            }
            r.addPropertyChangeListener(registryListener);
            listened = r;
        }
        boolean now = enable(getActivatedNodes());
        if (now != wasEnabled) { // told to the buttons, as the registry's changes are
            wasEnabled = now;
            firePropertyChange("enabled", !now, now);
        }
        return now;
    }

    /** The activated nodes of the registry; none while there is no registry. */
    public org.openide.nodes.Node[] getActivatedNodes() {
        TopComponent.Registry r = registry();
        Node[] nodes = r == null ? null : r.getActivatedNodes();
        return nodes == null ? new Node[0] : nodes;
    }

    /** The activated window's own action for the key (in its ActionMap), or null: it acts instead of the nodes. */
    protected static javax.swing.Action callback(String key) {
        TopComponent.Registry r = registry();
        TopComponent active = r == null ? null : r.getActivated();
        return active == null ? null : active.getActionMap().get(key);
    }

    /** The window system's registry of activated nodes, or the one in the default Lookup, or null. */
    protected static TopComponent.Registry registry() {
        TopComponent.Registry r = null;
        try {
            r = TopComponent.getRegistry();
        } catch (RuntimeException e) {
            r = null; // no window system yet
        }
        return r != null ? r : (TopComponent.Registry) Lookup.getDefault().lookup(TopComponent.Registry.class);
    }
}
