/*
 * Stand-in for the desktop platform host API (org.openide.explorer.view), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.explorer.view;

import java.awt.Component;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Utilities;

/**
 * A tree of the nodes of the explorer manager found among the view's parents (an ExplorerManager.Provider).
 * Children are read when a node is first expanded and again when the node tells they changed. The tree's
 * selection goes to the manager (through selectionChanged) and the manager's to the tree. A right click
 * shows the node's actions; a double click or Enter runs its preferred (else default) action. A node
 * that can be copied is dragged as its clipboard copy.
 */
public class BeanTreeView extends javax.swing.JScrollPane {
    private final DefaultTreeModel model = new DefaultTreeModel(null);
    private final JTree tree = new JTree(model);
    private ExplorerManager manager;
    /** Set while the tree shows the manager's selection, so that it is not sent back. */
    private boolean syncing;
    private final PropertyChangeListener managerListener = e -> {
        if (ExplorerManager.PROP_ROOT_CONTEXT.equals(e.getPropertyName())) {
            showRoot();
        } else if (ExplorerManager.PROP_SELECTED_NODES.equals(e.getPropertyName())) {
            showSelection();
        }
    };

    public BeanTreeView() {
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new NodeRenderer());
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addTreeSelectionListener(e -> {
            if (!syncing && manager != null) {
                try {
                    selectionChanged(selectedNodes(), manager);
                } catch (PropertyVetoException ex) {
                    showSelection();
                }
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
                        && tree.getPathForLocation(e.getX(), e.getY()) != null) {
                    runPreferredAction();
                }
            }
        });
        // Drags only copy and nothing can be dropped onto this tree, unlike the real tree view,
        // which also moves nodes and accepts drops.
        tree.setDragEnabled(true);
        tree.setTransferHandler(new TransferHandler() {
            public int getSourceActions(JComponent c) {
                return COPY;
            }

            protected Transferable createTransferable(JComponent c) {
                Node[] nodes = selectedNodes();
                try {
                    return nodes.length == 1 && nodes[0].canCopy() ? nodes[0].clipboardCopy() : null;
                } catch (java.io.IOException e) {
                    return null;
                }
            }
        });
        tree.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "preferredAction"); // NOI18N
        tree.getActionMap().put("preferredAction", new AbstractAction() { // NOI18N
            public void actionPerformed(ActionEvent e) {
                runPreferredAction();
            }
        });
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
                findManager();
            }
        });
        setViewportView(tree);
    }

    public void setRootVisible(boolean v) {
        tree.setRootVisible(v);
        expandRoot();
    }

    /** Expands the node, when it is in the tree. */
    public void expandNode(org.openide.nodes.Node n) {
        findManager();
        TreePath path = pathOf(n);
        if (path != null) {
            tree.expandPath(path);
        }
    }

    /** The tree's selection changed; sends it to the manager. */
    protected void selectionChanged(org.openide.nodes.Node[] nodes, org.openide.explorer.ExplorerManager em) throws java.beans.PropertyVetoException {
        em.setSelectedNodes(nodes);
    }

    /** Follows the manager of the nearest ExplorerManager.Provider among the parents. */
    private void findManager() {
        ExplorerManager found = null;
        for (Component c = getParent(); c != null && found == null; c = c.getParent()) {
            if (c instanceof ExplorerManager.Provider) {
                found = ((ExplorerManager.Provider) c).getExplorerManager();
            }
        }
        if (found == manager) {
            return;
        }
        if (manager != null) {
            manager.removePropertyChangeListener(managerListener);
        }
        manager = found;
        if (manager != null) {
            manager.addPropertyChangeListener(managerListener);
        }
        showRoot();
    }

    private void showRoot() {
        if (model.getRoot() != null) {
            ((VisualNode) model.getRoot()).detach();
        }
        Node root = manager == null ? null : manager.getRootContext();
        model.setRoot(root == null ? null : new VisualNode(root, null));
        expandRoot();
        showSelection();
    }

    /** A hidden root is kept expanded so that its children show. */
    private void expandRoot() {
        if (model.getRoot() != null && !tree.isRootVisible()) {
            tree.expandPath(new TreePath(model.getRoot()));
        }
    }

    private void showSelection() {
        if (manager == null) {
            return;
        }
        List<TreePath> paths = new ArrayList<>();
        for (Node n : manager.getSelectedNodes()) {
            TreePath path = pathOf(n);
            if (path != null) {
                paths.add(path);
            }
        }
        syncing = true;
        try {
            tree.setSelectionPaths(paths.toArray(new TreePath[0]));
            if (!paths.isEmpty()) {
                tree.scrollPathToVisible(paths.get(0));
            }
        } finally {
            syncing = false;
        }
    }

    private Node[] selectedNodes() {
        TreePath[] paths = tree.getSelectionPaths();
        Node[] nodes = new Node[paths == null ? 0 : paths.length];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = ((VisualNode) paths[i].getLastPathComponent()).node;
        }
        return nodes;
    }

    /**
     * The tree path of a node: looked for among the nodes read so far, else followed down from the root
     * along the node's parents.
     */
    private TreePath pathOf(Node n) {
        VisualNode root = (VisualNode) model.getRoot();
        if (root == null || n == null) {
            return null;
        }
        VisualNode found = root.findLoaded(n);
        if (found == null) {
            List<Node> chain = new ArrayList<>();
            for (Node p = n; p != null && !p.equals(root.node); p = p.getParentNode()) {
                chain.add(0, p);
                if (p.getParentNode() == null) {
                    return null;
                }
            }
            found = root;
            for (int i = 0; i < chain.size() && found != null; i++) {
                found = found.child(chain.get(i));
            }
            if (found == null) {
                return null;
            }
        }
        return new TreePath(model.getPathToRoot(found));
    }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        if (!tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        Action[] actions = ((VisualNode) path.getLastPathComponent()).node.getActions(true);
        if (actions != null && actions.length > 0) {
            JPopupMenu menu = new JPopupMenu();
            Utilities.actionsToPopup(actions, this, menu);
            menu.show(tree, e.getX(), e.getY());
        }
    }

    private void runPreferredAction() {
        Node[] nodes = selectedNodes();
        if (nodes.length != 1) {
            return;
        }
        Action action = nodes[0].getPreferredAction();
        if (action == null) {
            action = nodes[0].getDefaultAction();
        }
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(nodes[0], ActionEvent.ACTION_PERFORMED, "")); // NOI18N
        }
    }

    /** The node's children changed: shows them, keeping what was expanded and selected. */
    private void childrenChanged(VisualNode v) {
        if (!v.refresh()) {
            return;
        }
        Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(model.getPathToRoot(v)));
        syncing = true; // the rebuilt tree drops its selection; the manager's is shown again below
        try {
            model.nodeStructureChanged(v);
            while (expanded != null && expanded.hasMoreElements()) {
                tree.expandPath(expanded.nextElement());
            }
        } finally {
            syncing = false;
        }
        showSelection();
        if (manager != null && tree.getSelectionCount() < manager.getSelectedNodes().length) {
            try { // selected nodes that are gone leave the selection
                selectionChanged(selectedNodes(), manager);
            } catch (PropertyVetoException ex) {
                showSelection();
            }
        }
    }

    /**
     * A node in the tree; its children are read on first use and again when the node tells that they
     * changed, its name and icon shown again when they change.
     */
    private final class VisualNode implements TreeNode, PropertyChangeListener {
        final Node node;
        private final VisualNode parent;
        private List<VisualNode> children;
        /** Set while the children are read: the change they tell then is read here anyway. */
        private boolean refreshing;

        VisualNode(Node node, VisualNode parent) {
            this.node = node;
            this.parent = parent;
            node.addPropertyChangeListener(this);
        }

        public void propertyChange(final PropertyChangeEvent e) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(() -> propertyChange(e));
            } else if (Node.PROP_CHILDREN.equals(e.getPropertyName())) {
                childrenChanged(this);
            } else if (model.getRoot() != null && model.getPathToRoot(this)[0] == model.getRoot()) {
                model.nodeChanged(this);
            }
        }

        void detach() {
            node.removePropertyChangeListener(this);
            if (children != null) {
                for (VisualNode v : children) {
                    v.detach();
                }
            }
        }

        private boolean leaf() {
            return node.getChildren() == null || node.getChildren() == Children.LEAF;
        }

        private List<VisualNode> kids() {
            if (children == null) {
                children = new ArrayList<>();
                refresh();
            }
            return children;
        }

        /** Reads the children again, keeping the tree nodes of those still there; true if they changed. */
        boolean refresh() {
            if (children == null || refreshing) {
                return false;
            }
            Node[] nodes;
            refreshing = true;
            try {
                nodes = leaf() ? new Node[0] : node.getChildren().getNodes();
            } finally {
                refreshing = false;
            }
            List<VisualNode> now = new ArrayList<>();
            for (Node n : nodes) {
                VisualNode v = null;
                for (VisualNode old : children) {
                    if (old.node == n) {
                        v = old;
                    }
                }
                now.add(v != null ? v : new VisualNode(n, this));
            }
            for (VisualNode old : children) {
                if (!now.contains(old)) {
                    old.detach();
                }
            }
            boolean changed = !now.equals(children);
            children = now;
            return changed;
        }

        VisualNode child(Node n) {
            for (VisualNode v : kids()) {
                if (v.node.equals(n)) {
                    return v;
                }
            }
            return null;
        }

        VisualNode findLoaded(Node n) {
            if (node.equals(n)) {
                return this;
            }
            if (children != null) {
                for (VisualNode v : children) {
                    VisualNode found = v.findLoaded(n);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        public TreeNode getChildAt(int i) {
            return kids().get(i);
        }

        public int getChildCount() {
            return leaf() ? 0 : kids().size();
        }

        public TreeNode getParent() {
            return parent;
        }

        public int getIndex(TreeNode n) {
            return kids().indexOf(n);
        }

        public boolean getAllowsChildren() {
            return !leaf();
        }

        public boolean isLeaf() {
            return leaf();
        }

        public Enumeration<? extends TreeNode> children() {
            return Collections.enumeration(kids());
        }
    }

    /** Shows a node's display name, icon and short description. */
    private static final class NodeRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean focus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
            if (value instanceof VisualNode) {
                Node node = ((VisualNode) value).node;
                setText(node.getDisplayName());
                Image icon = expanded ? node.getOpenedIcon(BeanInfo.ICON_COLOR_16x16)
                        : node.getIcon(BeanInfo.ICON_COLOR_16x16);
                if (icon != null) {
                    setIcon(new ImageIcon(icon));
                }
                setToolTipText(node.getShortDescription());
            }
            return this;
        }
    }
}
