package com.sun.rave.designer;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveBeanInfo;
import com.sun.rave.css2.CssBox;
import com.sun.rave.css2.FacesSupport;
import com.sun.rave.insync.ResultHandler;
import com.sun.rave.insync.live.LiveUnit;
import com.sun.rave.insync.markup.HtmlTag;
import com.sun.rave.palette.BeanPaletteItem;
import com.sun.rave.palette.HtmlFragmentPaletteItem;
import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.PaletteItemSet;
import com.sun.rave.text.Document;
import com.sun.rave.text.Position;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Drops and the clipboard of a design view. A palette item dropped or pasted creates its bean; a
 * dropped bean moves, a pasted one (or one of another page) is created anew with its attributes:
 * into the container given, else the one under the drop point, else the page's form; on a grid
 * layout page a component is placed at the drop point. Cut and copy put the first selected bean on
 * the clipboard, cut deletes it. Each import is one edit of the page.
 */
public class DndHandler extends TransferHandler {
    private final WebForm webform;
    private Point dropPoint;
    private Position insertPosition = Position.NONE;
    /** Whether the import is a paste (not a drop). */
    private boolean paste;

    DndHandler(WebForm webform) {
        this.webform = webform;
    }

    /** Where the next import goes; null: at the selection. */
    public void setDropPoint(Point point) {
        dropPoint = point;
    }

    /** The place in the page the next import goes to; Position.NONE: none. */
    public void setInsertPosition(Position position) {
        insertPosition = position;
    }

    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    protected Transferable createTransferable(JComponent c) {
        LiveBean[] beans = webform.getSelection().getSelectedBeans();
        // Only the first selected bean is transferred; with nothing selected there is no transfer.
        return beans.length > 0 ? new LiveBeanTransferable(beans[0]) : null;
    }

    /** A cut bean leaves the page (a paste makes it anew). */
    protected void exportDone(JComponent source, Transferable data, int action) {
        if (action == MOVE) {
            webform.getSelection().deleteSelection();
        }
    }

    public boolean canImport(TransferSupport support) {
        return flavor(support.getDataFlavors()) != null;
    }

    public boolean importData(TransferSupport support) {
        DataFlavor flavor = flavor(support.getDataFlavors());
        if (flavor == null) {
            return false;
        }
        // Only a drop has a drop point; a paste goes at the selection.
        setDropPoint(support.isDrop() ? support.getDropLocation().getDropPoint() : null);
        // A position set before this import is cleared, so an import through here never reparents
        // by it.
        setInsertPosition(Position.NONE);
        // Tells importBean to make a copy rather than move; the finally resets it, so a later
        // direct call to importBean moves.
        paste = !support.isDrop();
        if (support.isDrop()) {
            webform.requestActive();
        }
        try {
            Object data = support.getTransferable().getTransferData(flavor);
            if (data instanceof PaletteItemSet) {
                boolean imported = false;
                PaletteItem[] items = ((PaletteItemSet) data).getItems();
                for (int i = 0; i < items.length; i++) {
                    // The |= imports every item even after one fails; the set counts as imported
                    // if any item was.
                    imported |= importItem(items[i], null);
                }
                return imported;
            } else if (data instanceof PaletteItem) {
                return importItem((PaletteItem) data, null);
            } else if (data instanceof LiveBean) {
                return importBean((LiveBean) data, null);
            }
        } catch (Exception e) {
            // A failing transfer or edit is reported, and the import answers false.
            ErrorManager.getDefault().notify(e);
        } finally {
            paste = false;
        }
        return false;
    }

    private static DataFlavor flavor(DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            Class c = flavors[i].getRepresentationClass();
            // The first flavor, in the order given, whose data is a palette item or a bean.
            if (PaletteItem.class.isAssignableFrom(c) || LiveBean.class.isAssignableFrom(c)) {
                return flavors[i];
            }
        }
        return null;
    }

    /** Creates the item's bean in the parent (null: the container at the drop point); an HTML fragment is inserted. */
    public boolean importItem(PaletteItem item, LiveBean parent) {
        if (item instanceof HtmlFragmentPaletteItem) {
            // A fragment with no drop point, as on a paste, goes at (0, 0).
            Point p = dropPoint != null ? dropPoint : new Point(0, 0);
            GridHandler.getInstance().insert(webform.getPane(), parent, p, 0, 0,
                    ((HtmlFragmentPaletteItem) item).getFragment());
            // The fragment is inserted outside create, so the unit is told here that the page
            // changed.
            webform.getModel().getLiveUnit().contextChanged();
            return true;
        }
        if (!(item instanceof BeanPaletteItem)) {
            return false;
        }
        String className = ((BeanPaletteItem) item).getBeanClassName();
        LiveBean bean = create(className, parent, NbBundle.getMessage(DndHandler.class, "DropItem", item.getDisplayName())); // NOI18N
        if (bean == null) {
            return false;
        }
        item.annotateCreate(bean);
        webform.getSelection().selectComponents(new LiveBean[] {bean}, true);
        return true;
    }

    /**
     * Moves the bean into the parent (null: the container at the drop point) and to the drop point;
     * a bean of another page, or a pasted one, is created anew there with its attributes.
     */
    public boolean importBean(LiveBean bean, LiveBean parent) {
        LiveUnit unit = webform.getModel().getLiveUnit();
        Element source = FacesSupport.getElement(bean);
        // A bean of another page cannot be moved here, and a pasted one stays where it is, so both
        // are copied.
        if (paste || bean.getLiveContext() != unit) {
            String description = NbBundle.getMessage(DndHandler.class, "CopyBean", bean.getInstanceName()); // NOI18N
            Document doc = webform.getDocument();
            LiveBean copy;
            // The lock spans create, the attribute copy and the placing, so all of it is one edit
            // of the page; create locks again inside it.
            doc.writeLock(description);
            try {
                copy = create(bean.getBeanInfo().getBeanDescriptor().getBeanClass().getName(), parent, description);
                Element e = FacesSupport.getElement(copy);
                // Attributes are copied only when both the copy and the source have markup; a
                // failed create leaves nothing to copy.
                NamedNodeMap as = e == null || source == null ? null : source.getAttributes();
                for (int i = 0; as != null && i < as.getLength(); i++) {
                    String name = as.item(i).getNodeName();
                    // The copy keeps the id and binding its creation gave it, so it does not clash
                    // with the source.
                    if (!name.equals("id") && !name.equals("binding")) { // NOI18N
                        e.setAttribute(name, as.item(i).getNodeValue());
                    }
                }
                if (copy != null) {
                    // The copied attributes may carry the source's position, so the copy is placed
                    // again at the drop point.
                    place(copy);
                }
            } finally {
                doc.writeUnlock();
            }
            // A failed copy leaves the selection empty.
            webform.getSelection().selectComponents(copy == null ? null : new LiveBean[] {copy}, true);
            return copy != null;
        }
        if (parent == null) {
            parent = dropParent();
        }
        Document doc = webform.getDocument();
        doc.writeLock(NbBundle.getMessage(DndHandler.class, "MoveBean", bean.getInstanceName())); // NOI18N
        try {
            // A bean is moved only to a different parent; a refused move ends the import with
            // false, unplaced, the lock still released.
            if (parent != null && parent != bean.getBeanParent() && !unit.moveBean(bean, parent, null)) {
                return false;
            }
            // With the same parent, or no container at the drop point, the bean is only placed.
            place(bean);
        } finally {
            doc.writeUnlock();
        }
        webform.getSelection().selectComponents(new LiveBean[] {bean}, true);
        return true;
    }

    /** Creates a bean of the class, runs its creation hook and places it, as one edit; null if it can't be. */
    private LiveBean create(String className, LiveBean parent, String description) {
        LiveUnit unit = webform.getModel().getLiveUnit();
        if (parent == null) {
            // No container at the drop point leaves parent null, the page's default (the form).
            parent = dropParent();
        }
        // Checked before the lock is taken, so a class that can't go there makes no edit.
        if (!unit.canCreateBean(className, parent, null)) {
            return null;
        }
        Document doc = webform.getDocument();
        doc.writeLock(description);
        try {
            LiveBean bean = unit.createBean(className, parent, null);
            if (bean != null) {
                LiveBeanInfo info = bean.getLiveBeanInfo();
                if (info != null) {
                    ResultHandler.handleResult(info.beanCreated(bean), webform.getModel());
                }
                // Only a bean with no markup is linked to the bean under the drop point.
                LiveBean target = FacesSupport.getElement(bean) == null ? dropTarget() : null;
                if (target != null && target.getLiveBeanInfo() != null) {
                    // a bean with no markup (a converter, a validator, data) dropped on a component: its hook links
                    // what it can use and refuses the rest, which then stays a bean of the page only
                    target.getLiveBeanInfo().linkBeans(target, bean);
                }
                place(bean);
            }
            return bean;
        } finally {
            doc.writeUnlock();
        }
    }

    /**
     * The bean goes to the insert position if one is set; on a grid layout page a component (a
     * bean drawn in the view) goes to the drop point (in the page laid out as it now stands).
     */
    private void place(LiveBean bean) {
        // Called for the layout it makes, so the box lookups below see the page as it now stands;
        // the box returned is not used.
        webform.getPane().getPageBox();
        Element e = FacesSupport.getElement(bean);
        // Reparenting needs the bean's markup element.
        if (e != null && insertPosition != Position.NONE) {
            webform.getDocument().reparent(e, insertPosition);
        }
        // Only a component drawn in the view, only on a drop (a paste has no point) and only on a
        // grid layout page is positioned.
        if (dropPoint != null && CssBox.getBox(e) != null && webform.getPane().isGridMode()) {
            GridHandler.getInstance().setPosition(webform.getPane(), bean, e, dropPoint, null);
        }
    }

    /** The innermost bean drawn at the drop point, null when there is none. */
    private LiveBean dropTarget() {
        // Walks out from the innermost box at the point to the first one that belongs to a bean.
        for (CssBox box = dropPoint == null ? null : webform.getSelection().findBox(dropPoint.x, dropPoint.y);
                box != null; box = box.getParent()) {
            if (box.getLiveBean() != null) {
                return box.getLiveBean();
            }
        }
        return null;
    }

    /**
     * The container bean under the drop point (not a component drawn as one widget, such as a
     * field), null for the page's default (the form) or when there is no drop point.
     */
    private LiveBean dropParent() {
        for (CssBox box = dropPoint == null ? null : webform.getSelection().findBox(dropPoint.x, dropPoint.y);
                box != null; box = box.getParent()) {
            LiveBean bean = box.getLiveBean();
            // A leaf box of a JSF HTML tag other than a form is one widget; dropping on a field
            // goes to the container around it.
            boolean widget = box.getBoxCount() == 0 && box.getTag() != HtmlTag.FORM
                    && "http://java.sun.com/jsf/html".equals(box.getSourceElement().getNamespaceURI()); // NOI18N
            if (bean != null && bean.isContainer() && !widget) {
                return bean;
            }
        }
        return null;
    }
}
