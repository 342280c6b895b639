/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * FilterNode: a node showing another (the original): its name (a rename renames the original), and, unless set or
 * overridden here, display name, icons, cookies, actions, properties and help come from the original; the children,
 * unless given, are copies of the original's children.
 */
package org.openide.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;
import javax.swing.Action;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

public class FilterNode extends org.openide.nodes.Node {
    private final Node original;
    private boolean ownDisplayName;
    private boolean ownShortDescription;

    public FilterNode(org.openide.nodes.Node original) { this(original, null); }

    public FilterNode(org.openide.nodes.Node original, org.openide.nodes.Children ch) {
        super(ch != null ? ch : original.isLeaf() ? org.openide.nodes.Children.LEAF : new Children(original));
        this.original = original;
        original.addPropertyChangeListener(new Refire(this, original));
    }

    /** Refires the original's changes; lets go of the original when the filter node is gone. */
    private static final class Refire implements PropertyChangeListener {
        private final WeakReference<FilterNode> filter;
        private final Node original;

        Refire(FilterNode f, Node original) {
            this.filter = new WeakReference<>(f);
            this.original = original;
        }

        public void propertyChange(PropertyChangeEvent e) {
            FilterNode f = filter.get();
            if (f == null) {
                original.removePropertyChangeListener(this);
            } else if (!PROP_CHILDREN.equals(e.getPropertyName()) && !PROP_PARENT_NODE.equals(e.getPropertyName())) {
                f.firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
            }
        }
    }

    protected org.openide.nodes.Node getOriginal() { return original; }

    public String getName() { return original == null ? super.getName() : original.getName(); }
    public void setName(String s) { original.setName(s); }
    public String getDisplayName() { return ownDisplayName || original == null ? super.getDisplayName() : original.getDisplayName(); }
    /**
     * Keeps the display name on this node, while the platform's FilterNode by default passes
     * setDisplayName on to the original.
     */
    public void setDisplayName(String s) { ownDisplayName = true; super.setDisplayName(s); }
    public String getShortDescription() {
        return ownShortDescription || original == null ? super.getShortDescription() : original.getShortDescription();
    }
    /**
     * The short description is kept here too, while the platform's FilterNode by default sets the
     * original's.
     */
    public void setShortDescription(String s) { ownShortDescription = true; super.setShortDescription(s); }

    public Image getIcon(int type) { return original.getIcon(type); }
    public Image getOpenedIcon(int type) { return original.getOpenedIcon(type); }
    public HelpCtx getHelpCtx() { return original.getHelpCtx(); }
    public Node.Cookie getCookie(Class c) { return original.getCookie(c); }
    public Action[] getActions(boolean context) { return original.getActions(context); }
    public SystemAction getDefaultAction() { return original.getDefaultAction(); }
    public Action getPreferredAction() { return original.getPreferredAction(); }
    public Node.PropertySet[] getPropertySets() { return original.getPropertySets(); }
    public boolean canCopy() { return original.canCopy(); }
    public boolean canCut() { return original.canCut(); }
    public boolean canDestroy() { return original.canDestroy(); }
    public boolean canRename() { return original.canRename(); }
    public Transferable clipboardCopy() throws java.io.IOException { return original.clipboardCopy(); }
    public Transferable clipboardCut() throws java.io.IOException { return original.clipboardCut(); }
    public List getPasteTypes(Transferable t) { return original.getPasteTypes(t); }

    /** Destroys the original, then leaves the parent. */
    public void destroy() throws java.io.IOException {
        original.destroy();
        super.destroy();
    }

    /** Children copying the original node's children (copyNode), following its changes. */
    public static class Children extends org.openide.nodes.Children.Keys {
        protected org.openide.nodes.Node original;
        private final PropertyChangeListener listener = e -> {
            if (PROP_CHILDREN.equals(e.getPropertyName())) {
                update();
            }
        };

        public Children(org.openide.nodes.Node original) { this.original = original; }

        protected void addNotify() {
            original.addPropertyChangeListener(listener);
            update();
        }

        protected void removeNotify() {
            original.removePropertyChangeListener(listener);
            setKeys(new Object[0]);
        }

        private void update() { setKeys(original.getChildren().getNodes()); }

        protected org.openide.nodes.Node copyNode(org.openide.nodes.Node n) { return n.cloneNode(); }
        protected org.openide.nodes.Node[] createNodes(Object key) { return new Node[] {copyNode((Node) key)}; }
    }
}
