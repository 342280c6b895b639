package com.sun.rave.designer;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.css2.CssBox;
import com.sun.rave.css2.FacesSupport;
import com.sun.rave.insync.live.LiveBeanNode;
import com.sun.rave.text.Document;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/**
 * The components selected in a design view. A selection made here is told to the Outline and makes
 * the selected beans' nodes the view's activated nodes (the page's node when none is selected).
 */
public class SelectionManager {
    private final WebForm webform;
    /**
     * Holds no null and no bean twice, in the order of selection. createPopup hands the first bean
     * to the nodes' menu items.
     */
    private final List<LiveBean> selected = new ArrayList<LiveBean>();

    SelectionManager(WebForm webform) {
        this.webform = webform;
    }

    /** The deepest box of an element at the point, else the page's box. */
    public CssBox findBox(int x, int y) {
        CssBox page = webform.getPane().getPageBox();
        // Before the page has been laid out there is no page box, and findBox then returns null.
        CssBox box = page == null ? null : page.findBox(x, y);
        return box != null ? box : page;
    }

    /** The box of the innermost component at the point that may be selected, null if none. */
    public CssBox findComponent(int x, int y) {
        // Walks up from the deepest box, so a click inside a component's children picks the
        // nearest enclosing bean that FacesSupport.isSpecialBean does not exclude.
        for (CssBox box = findBox(x, y); box != null; box = box.getParent()) {
            LiveBean bean = box.getLiveBean();
            if (bean != null && !FacesSupport.isSpecialBean(webform, bean)) {
                return box;
            }
        }
        return null;
    }

    public LiveBean[] getSelectedBeans() {
        // A fresh array, so callers may change it without touching the selection.
        return selected.toArray(new LiveBean[selected.size()]);
    }

    public boolean isSelected(LiveBean bean) {
        return selected.contains(bean);
    }

    /** Selects the beans (nulls are left out); with update the Outline selects them too. */
    public void selectComponents(LiveBean[] beans, boolean update) {
        // The old selection is replaced, not extended. A null or empty array deselects everything.
        selected.clear();
        for (int i = 0; beans != null && i < beans.length; i++) {
            // contains is a linear search, so removing duplicates costs time quadratic in the
            // number of beans.
            if (beans[i] != null && !selected.contains(beans[i])) {
                selected.add(beans[i]);
            }
        }
        Node[] nodes = new Node[selected.size()];
        for (int i = 0; i < nodes.length; i++) {
            // Each bean's node is tied to this page's data object before it becomes an activated
            // node.
            LiveBeanNode n = LiveBeanNode.getInstance(selected.get(i));
            n.setDataObject(webform.getDataObject());
            nodes[i] = n;
        }
        // With nothing selected, the page's own node is activated instead, so some node is always
        // active.
        webform.setActivatedNodes(nodes.length > 0 ? nodes : new Node[] {webform.getDocumentNode()});
        if (update) {
            // With update false, the Outline keeps its own selection.
            OutlinePanel2.getDefault().selectBeans(webform, getSelectedBeans());
        }
        // Repaints so that the pane shows the new selection.
        webform.getPane().repaint();
    }

    /** The page changed: beans no longer on it leave the selection. */
    void pageChanged() {
        // Arrays.asList wraps the bean array without copying it. containsAll and retainAll compare
        // beans with equals.
        List<LiveBean> beans = Arrays.asList(webform.getModel().getLiveUnit().getBeans());
        // When every selected bean is still on the page, nothing is done: no new nodes and no
        // repaint.
        if (!beans.containsAll(selected)) {
            selected.retainAll(beans);
            // getSelectedBeans copies the beans before selectComponents clears the list, so the
            // survivors are kept. The activated nodes and the Outline then follow.
            selectComponents(getSelectedBeans(), true);
        }
    }

    /** Deletes the selected components (not the page's own), as one edit. */
    void deleteSelection() {
        // With an empty selection, no lock is taken and no edit is recorded.
        if (selected.isEmpty()) {
            return;
        }
        Document doc = webform.getDocument();
        // A single lock around all the deletes makes them one undoable edit. The page is laid out
        // only once, at the last unlock.
        doc.writeLock(NbBundle.getMessage(SelectionManager.class, "DeleteSelection")); // NOI18N
        try {
            // Walks a copy, because pageChanged may change the selection while beans are being
            // deleted.
            for (LiveBean bean : getSelectedBeans()) {
                // Beans that isSpecialBean reports are never deleted, even when selected.
                if (!FacesSupport.isSpecialBean(webform, bean)) {
                    webform.getModel().getLiveUnit().deleteBean(bean);
                }
            }
        } finally {
            // Releases the lock even when a delete throws, so the model is not left locked.
            doc.writeUnlock();
        }
        // Afterwards nothing is selected, and the page's node is active again.
        selectComponents(null, true);
    }

    /**
     * Shows the components' popup at the point of the component: bring to front, send to back,
     * cut, copy, paste, delete, the grid's settings (in the design view) and the nodes' properties.
     */
    public void createPopup(int x, int y, Component comp, Node[] nodes, boolean designer) {
        final DesignerPane pane = webform.getPane();
        JPopupMenu menu = new JPopupMenu();
        // The boxes are gathered once, when the popup is built. Front and back act on these boxes
        // even if the selection changes before the click.
        final ArrayList<CssBox> boxes = new ArrayList<CssBox>();
        for (LiveBean bean : selected) {
            CssBox box = CssBox.getBox(FacesSupport.getElement(bean));
            // Only boxes that have a parent are moved to the front or the back.
            if (box != null && box.getParent() != null) {
                boxes.add(box);
            }
        }
        Action front = new AbstractAction(NbBundle.getMessage(SelectionManager.class, "BringToFront")) { // NOI18N
            public void actionPerformed(ActionEvent e) {
                GridHandler.getInstance().front(webform, boxes);
            }
        };
        Action back = new AbstractAction(NbBundle.getMessage(SelectionManager.class, "SendToBack")) { // NOI18N
            public void actionPerformed(ActionEvent e) {
                GridHandler.getInstance().back(webform, boxes);
            }
        };
        Action delete = new AbstractAction(NbBundle.getMessage(SelectionManager.class, "Delete")) { // NOI18N
            public void actionPerformed(ActionEvent e) {
                deleteSelection();
            }
        };
        // Front and back need at least one box. Delete, Cut and Copy need a selection.
        front.setEnabled(!boxes.isEmpty());
        back.setEnabled(!boxes.isEmpty());
        delete.setEnabled(!selected.isEmpty());
        menu.add(front);
        menu.add(back);
        menu.addSeparator();
        menu.add(clipboard(TransferHandler.getCutAction(), "Cut", !selected.isEmpty())); // NOI18N
        menu.add(clipboard(TransferHandler.getCopyAction(), "Copy", !selected.isEmpty())); // NOI18N
        // Paste needs no selection, so it is always enabled.
        menu.add(clipboard(TransferHandler.getPasteAction(), "Paste", true)); // NOI18N
        menu.add(delete);
        if (designer) {
            final DesignerSettings settings = DesignerSettings.getInstance();
            menu.addSeparator();
            final JCheckBoxMenuItem show = new JCheckBoxMenuItem(NbBundle.getMessage(SelectionManager.class, "ShowGrid"), // NOI18N
                    GridHandler.getInstance().grid());
            // Ticking the item writes the setting; the box starts from GridHandler's current
            // state.
            show.addActionListener(e -> settings.setGridShow(show.isSelected()));
            final JCheckBoxMenuItem snap = new JCheckBoxMenuItem(NbBundle.getMessage(SelectionManager.class, "SnapToGrid"), // NOI18N
                    GridHandler.getInstance().snap());
            snap.addActionListener(e -> settings.setGridSnap(snap.isSelected()));
            menu.add(show);
            menu.add(snap);
        }
        menu.addSeparator();
        // Uses the given nodes, or the view's activated nodes when none or an empty array is
        // passed.
        com.sun.rave.css2.Utilities.addMenuItems(selected.isEmpty() ? null : selected.get(0), menu,
                nodes != null && nodes.length > 0 ? nodes : webform.getActivatedNodes(), comp, false, webform);
        // x and y are in comp's coordinates.
        menu.show(comp, x, y);
    }

    /** A clipboard action of the design view, done in the design view whatever shows the popup. */
    Action clipboard(final Action action, String name, boolean enabled) {
        Action a = new AbstractAction(NbBundle.getMessage(SelectionManager.class, name)) {
            public void actionPerformed(ActionEvent e) {
                // TransferHandler's actions act on the event's source, so the source is always the
                // pane. That way the cut, copy or paste happens in the design view wherever the
                // action was invoked.
                action.actionPerformed(new ActionEvent(webform.getPane(), ActionEvent.ACTION_PERFORMED, null)); // e is null from the Edit menu
            }
        };
        // The enabled state is fixed when the action is made; it does not follow later selection
        // changes.
        a.setEnabled(enabled);
        return a;
    }
}
