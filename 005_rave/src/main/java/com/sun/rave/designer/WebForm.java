package com.sun.rave.designer;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveContext;
import com.sun.beans2.live.LiveContextListener;
import com.sun.beans2.live.LiveEvent;
import com.sun.beans2.live.LiveProperty;
import com.sun.beans2.live.Position;
import com.sun.rave.component.html.DocumentComp;
import com.sun.rave.component.html.DocumentCompNode;
import com.sun.rave.insync.markup.MarkupUnit;
import com.sun.rave.insync.markup.XhtmlDocument;
import com.sun.rave.insync.models.FacesModel;
import com.sun.rave.text.Document;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoManager;

import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * The design view of a page: a window in the document area that shows the page laid out on a
 * DesignerPane. It holds the page's model, the page as its edits see it (text.Document), the
 * selection and the page's own properties, whose node is the window's activated node while no
 * component is selected. The page is laid out again whenever its beans or source change. Edit's
 * Cut, Copy, Paste and Delete act on the selected components while the view is active.
 */
public class WebForm extends TopComponent implements LiveContextListener {
    private final DataObject dobj;
    private final FacesModel model;
    /**
     * These fields receive this before the constructor sets dobj, model and pane. Their
     * constructors only keep the reference.
     */
    private final Document document = new Document(this);
    private final SelectionManager selection = new SelectionManager(this);
    private final DesignerPane pane;
    private final DocumentCompNode documentNode;

    public WebForm(DataObject dobj, FacesModel model) {
        super(dobj);
        this.dobj = dobj;
        this.model = model;
        pane = new DesignerPane(this);
        documentNode = new DocumentCompNode(new DocumentComp(this), dobj);
        setLayout(new BorderLayout());
        add(new JScrollPane(pane), BorderLayout.CENTER);
        // The page's node is active until a component is selected.
        setActivatedNodes(new Node[] {documentNode});
        // Edit's Cut, Copy and Paste find these keys while the view is active. They are always
        // enabled and always act on the pane.
        getActionMap().put("cut-to-clipboard", selection.clipboard(TransferHandler.getCutAction(), "Cut", true)); // NOI18N
        getActionMap().put("copy-to-clipboard", selection.clipboard(TransferHandler.getCopyAction(), "Copy", true)); // NOI18N
        getActionMap().put("paste-from-clipboard", selection.clipboard(TransferHandler.getPasteAction(), "Paste", true)); // NOI18N
        // Taken from the pane's own map, so the pane must exist (it is made above) before this
        // line.
        getActionMap().put("delete", pane.getActionMap().get("delete")); // NOI18N
    }

    public DataObject getDataObject() {
        return dobj;
    }

    public FacesModel getModel() {
        return model;
    }

    public MarkupUnit getMarkup() {
        return model.getMarkupUnit();
    }

    public XhtmlDocument getDOM() {
        return getMarkup().getSourceDom();
    }

    public Document getDocument() {
        return document;
    }

    public DesignerPane getPane() {
        return pane;
    }

    public SelectionManager getSelection() {
        return selection;
    }

    /** The page's node, shown while no component is selected. */
    public Node getDocumentNode() {
        return documentNode;
    }

    /** Undo and redo of the page's edits. */
    public UndoManager getUndoRedo() {
        return model.getUndoManager();
    }

    /** The page or its beans changed: lay it out again, keeping the selection of the beans still there. */
    public void pageChanged() {
        // The pane lays the page out first, then the selection drops the beans that are gone.
        pane.pageChanged();
        selection.pageChanged();
    }

    protected void componentOpened() {
        // Listening starts before sync, so the beans that sync changes reach this view.
        // pageChanged then lays the page out even if nothing changed.
        model.getLiveUnit().addLiveContextListener(this);
        model.sync();
        pageChanged();
    }

    protected void componentShowing() {
        model.sync();
        OutlinePanel2.getDefault().showWebForm(this);
    }

    protected void componentClosed() {
        // Matches componentOpened: a closed view no longer lays out on bean changes.
        model.getLiveUnit().removeLiveContextListener(this);
        OutlinePanel2.getDefault().removeWebForm(this);
    }

    public void contextChanged(LiveContext context) {
        // The window's name follows the data object's name.
        setName(dobj.getName());
        pageChanged();
    }

    public void beanCreated(LiveBean bean) {
        pageChanged();
    }

    public void beanDeleted(LiveBean bean) {
        pageChanged();
    }

    public void beanMoved(LiveBean bean, LiveBean oldParent, Position pos) {
        pageChanged();
    }

    public void beanChanged(LiveBean bean) {
        pageChanged();
    }

    /**
     * Every bean or property change lays the whole page out again.
     */
    public void propertyChanged(LiveProperty property) {
        pageChanged();
    }

    /**
     * Event changes do not lay the page out again.
     */
    public void eventChanged(LiveEvent event) {
    }
}
