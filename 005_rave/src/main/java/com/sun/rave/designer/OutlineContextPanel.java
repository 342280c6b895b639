/*
 * Shows one LiveContext's bean hierarchy as a collapsible section of an outline panel: a header
 * button with the context's name and scope, and a JTree whose model is rooted at the context's
 * root container. As a LiveContext listener it updates that tree model when beans are created,
 * moved, deleted or changed, and keeps the expanded rows and the selection across each rebuild.
 * When the tree selection changes, the selected beans are sent to the webform's design selection
 * and to the outline component's activated nodes. A shared ignore-tree-selection flag on the
 * outline panel is set around every such exchange so that selection events do not bounce back and
 * forth. Drops of palette items or beans onto the tree or the header create beans in the context,
 * through the webform's drag-and-drop handler when a webform is present, and popup menus open the
 * page or Java source or refresh the view.
 */
package com.sun.rave.designer;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveBeanInfo;
import com.sun.beans2.live.LiveContext;
import com.sun.beans2.live.LiveContextListener;
import com.sun.beans2.live.LiveEvent;
import com.sun.beans2.live.LiveProperty;
import com.sun.beans2.live.Position;
import com.sun.beans2.live.markup.MarkupLiveBean;
import com.sun.rave.css2.FacesSupport;
import com.sun.rave.insync.ResultHandler;
import com.sun.rave.insync.beans.BeansUnit;
import com.sun.rave.insync.faces.FacesPageUnit;
import com.sun.rave.insync.live.LiveBeanNode;
import com.sun.rave.insync.live.LiveUnit;
import com.sun.rave.insync.models.FacesModel;
import com.sun.rave.palette.BeanPaletteItem;
import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.PaletteItemSet;
import com.sun.rave.text.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.openide.awt.JPopupMenuPlus;
import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

/**
 * The Context Panel
 */
public class OutlineContextPanel extends JPanel implements LiveContextListener, TreeSelectionListener {

    protected BorderLayout borderLayout1 = new BorderLayout ();
    protected ContextButton headerButton = new ContextButton ();
    protected JTree contextTree = new JTree ();
    /**
     * Root container of the context, read again by each updateRoot; valueChanged compares selected
     * nodes against it so the root is never offered as a selected bean.
     */
    protected TreeNode rootNode;
    protected DefaultTreeModel treeModel;
    /**
     * Selection model installed on the tree, with this panel registered as its listener in jbInit,
     * so valueChanged fires for every selection change, including ones made by code.
     */
    protected DefaultTreeSelectionModel treeSelectionModel = new DefaultTreeSelectionModel();
    protected Icon openedIcon = new ImageIcon (getClass ().getResource ("bean-class.png"));
    protected Icon closedIcon = new ImageIcon (getClass ().getResource ("bean-class.png"));
    protected LiveContext context;
    protected OutlinePanel2 outlinePanel;
    protected WebForm webform;
    /**
     * Whether this panel is the outline panel's current one; setActive uses it to choose border,
     * font weight and tree visibility.
     */
    protected boolean active = false;
    /**
     * Value of the context's "scope" data, shown in the header tooltip and painted in grey by
     * ContextButton; setActive reads it again.
     */
    protected String scope;

    protected static Icon BEAN_ICON = new ImageIcon(OutlineContextPanel.class.getResource("property.gif"));
    protected static Icon TAG_ICON = new ImageIcon(OutlineContextPanel.class.getResource("html_element.png"));

    /**
     * True only while the panel is inactive and the user has opened its tree with the header
     * button; it stops setActive(false) from hiding the tree again.
     */
    boolean userExpanded = false;

    private static final boolean debugxfer = false;

  /**
   * Get the LiveContext that is associated with this context panel.
   */
  public LiveContext getContext() {
    return context;
  }

    //Construct the panel
    public OutlineContextPanel () {
        try {
            jbInit ();
        }
        catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Construct the Context panel with the given context.
     * @param outlinePanel the parent outline panel.
     * @param context the associated context.
     * @param webform the webform, if any.
     * @param active whether the context panel should be active upon construction.
     */
    public OutlineContextPanel (final OutlinePanel2 outlinePanel, final LiveContext context,
            final WebForm webform, final boolean active) {
        // Every field is assigned before jbInit runs, because jbInit reads context, scope, active
        // and treeModel.
        this.outlinePanel = outlinePanel;
        this.context = context;
        this.webform = webform;
        this.active = active;
        // Read here, before jbInit, because jbInit puts the scope into the header tooltip.
        this.scope = (String) context.getContextData("scope");

        // The tree model must exist before jbInit, which installs it on the tree and then calls
        // updateRoot, and updateRoot calls setRoot on it.
        rootNode = (TreeNode) context.getRootContainer();
        treeModel = new DefaultTreeModel(rootNode);

        try {
            jbInit ();
        }
        catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Set whether this context panel is the active one (in the outline panel).
     */
    public void setActive (final boolean active) {
        // Header text and scope are refreshed on each call, so switching panels also picks up a
        // renamed context or a changed scope.
        this.active = active;
        headerButton.setText (context.getDisplayName ());
        scope = (String) context.getContextData("scope");

        // The active panel gets a blue border and a bold title and always shows its tree.
        if (active) {
            setBorder(BorderFactory.createLineBorder(Color.blue, 1));
            headerButton.setFont(headerButton.getFont ().deriveFont (Font.BOLD));
            contextTree.setVisible(true);
            headerButton.setIcon (openedIcon);
        }
        else {
            setBorder(null);
            headerButton.setFont (headerButton.getFont ().deriveFont (Font.PLAIN));
            // An inactive panel hides its tree unless the user opened it by hand; for example,
            // after a header click on an inactive panel sets userExpanded, a later
            // setActive(false) leaves the tree open.
            if (!userExpanded) {
                contextTree.setVisible(false);
                headerButton.setIcon (closedIcon);
            }
        }
    }

    //Component initialization
    private void jbInit () throws Exception {
        // Builds the header and tree, then calls setActive and updateRoot; it needs a non-null
        // context, because the display name and root container come from it.
        setLayout (borderLayout1);
        headerButton.setAlignmentX (0.0F);
        headerButton.setRequestFocusEnabled (false);
        headerButton.setHorizontalAlignment (SwingConstants.LEFT);
        headerButton.setHorizontalTextPosition (SwingConstants.LEADING);
        headerButton.setText (context.getDisplayName ());
        headerButton.setToolTipText (context.getDisplayName() + " (" + scope + ")");
        headerButton.setMargin (new Insets (0,2,0,14));
        headerButton.setIcon (active ? openedIcon : closedIcon);
        headerButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                headerButtonClicked (e);
            }
        });

        // The popup check runs on both press and release, because platforms differ in which of the
        // two mouse events reports isPopupTrigger.
        headerButton.addMouseListener (new MouseAdapter () {
            public void mousePressed (final MouseEvent e) {
                if (e.isPopupTrigger())
                    headerButton_doPopup (e);
            }
            public void mouseReleased (final MouseEvent e) {
                if (e.isPopupTrigger())
                    headerButton_doPopup (e);
            }
        });

        headerButton.setTransferHandler (new HeaderButtonTransferHandler ());

        // The root is hidden while root handles are shown, so the root container's children appear
        // as the top rows and can still be expanded.
        contextTree.setModel (treeModel);
        contextTree.setEditable (false);
        contextTree.setShowsRootHandles (true);
        contextTree.setRootVisible (false);
        contextTree.setLargeModel (true);

        contextTree.setCellRenderer (new OutlineTreeRenderer ());
        contextTree.setSelectionModel (treeSelectionModel);
        contextTree.setTransferHandler (new OutlineTreeTransferHandler ());
        contextTree.setDragEnabled (true);

        contextTree.addMouseListener (new ContextMenuHandler ());
        // Initial visibility follows the active flag; setActive below applies the same rule
        // together with the border and font.
        contextTree.setVisible (active);

        // add the tree to the tooltip manager to enable tooltips
        ToolTipManager.sharedInstance ().registerComponent (contextTree);

        treeSelectionModel.addTreeSelectionListener (this);

        add (headerButton, BorderLayout.NORTH);
        add (contextTree, BorderLayout.CENTER);
        setActive (active);
        updateRoot ();
    }

    /**
     * With a webform the menu offers the page ("Open") and the backing Java file ("ViewBF");
     * without one, "Open" opens the Java file. Refresh is offered in both cases.
     */
    void headerButton_doPopup (final MouseEvent e) {
        final JPopupMenu popupMenu = new JPopupMenu ();
        if (webform != null) {
            final JMenuItem openItem = new JMenuItem (NbBundle.getMessage (OutlineContextPanel.class, "Open"));
            openItem.addActionListener (new ActionListener () {
                public void actionPerformed (final ActionEvent e) {
                    _showJSPFile ();
                }
            });
            popupMenu.add (openItem);
            final JMenuItem openBackingFileItem = new JMenuItem (NbBundle.getMessage (
                    OutlineContextPanel.class, "ViewBF", context.getDisplayName ()));
            openBackingFileItem.addActionListener (new ActionListener () {
                public void actionPerformed (final ActionEvent e) {
                    _showJavaFile ();
                }
            });
            popupMenu.add (openBackingFileItem);
        }
        else {
            JMenuItem item = new JMenuItem (NbBundle.getMessage (OutlineContextPanel.class, "Open"));
            item.addActionListener (new ActionListener () {
                public void actionPerformed (final ActionEvent e) {
                    _showJavaFile ();
                }
            });
            popupMenu.add (item);
        }
        final JMenuItem refreshViewItem = new JMenuItem (NbBundle.getMessage (
                OutlineContextPanel.class, "Refresh", context.getDisplayName ()));
        refreshViewItem.addActionListener (new ActionListener () {
            public void actionPerformed (final ActionEvent e) {
                _refreshView ();
            }
        });
        popupMenu.add (refreshViewItem);
        popupMenu.show ((Component) e.getSource (), e.getX (),e.getY ());
    }

    /**
     * Opens the page source in an editor only when the context's beans unit is a FacesPageUnit;
     * the context must be a LiveUnit for the cast to succeed.
     */
    private void _showJSPFile () {
        final LiveUnit model = (LiveUnit)context;
        BeansUnit beansUnit = model.getBeansUnit ();
        if (beansUnit instanceof FacesPageUnit) {
            FileObject fo = ((FacesPageUnit)beansUnit).getPageUnit ().getFileObject ();

            DataObject dobj = null;
            try {
                // If no DataObject exists for the file, the method returns without opening
                // anything.
                dobj = DataObject.find (fo);
            } catch (DataObjectNotFoundException e) {
                return;
            }
            EditorCookie editor = (EditorCookie) dobj.getCookie (EditorCookie.class);
            if (editor != null)
                editor.open ();
        }
    }

    /**
     * Opens the Java source of the context's beans unit through the editor cookie of its
     * DataObject, and does nothing if the DataObject cannot be found or has no editor.
     */
    private void _showJavaFile () {
        final LiveUnit model = (LiveUnit)context;
        final BeansUnit beansUnit = model.getBeansUnit ();
        final FileObject fo = beansUnit.getJavaUnit ().getFileObject ();
        DataObject dobj = null;
        try {
            dobj = DataObject.find (fo);
        } catch (DataObjectNotFoundException e) {
            return;
        }
        EditorCookie editor = (EditorCookie) dobj.getCookie (EditorCookie.class);
        if (editor != null)
            editor.open ();
    }

    /**
     * Re-syncs the context when it is a LiveUnit, then rebuilds the tree from the possibly new
     * root while keeping the expanded and selected paths.
     */
    void _refreshView () {
        context.getProject ().getContexts ();
        if (context instanceof LiveUnit)
            ((com.sun.rave.insync.live.LiveUnit)context).sync ();
        updateRoot ();
    }

    /**
     * Expands every row, including rows that appear only after their parents open. For example,
     * with two rows, expanding row 0 adds three children (5 rows), so row 0 is tried again. Only
     * when a pass adds no rows does i move on. The loop ends when i reaches the row count, and an
     * empty tree ends after one pass.
     */
    void expandAll () {
        int i = 0;
        int count = contextTree.getRowCount ();
        while (true) {
            count = contextTree.getRowCount ();
            contextTree.expandRow (i);
            // move on to the next row only once expanding adds no more rows
            if (count == contextTree.getRowCount ())
                if (++i >= contextTree.getRowCount ())
                    break;
        }
    }

    void headerButtonClicked (final ActionEvent e) {
        // Toggles the tree, and then tells the outline panel that this panel was chosen.
        contextTree.setVisible (!contextTree.isVisible ());
        // Set only when the user opens an inactive panel; closing it, or clicking while active,
        // clears it.
        userExpanded = !active && contextTree.isVisible ();
        headerButton.setIcon (contextTree.isVisible() ? openedIcon : closedIcon);
        outlinePanel.showContextPanel (this);
    }

    /**
     * Return true if parameter row is in current selection.
     */
    private boolean isSelected (final int row) {
        // Linear scan of the selected row indexes; a null result, which means no selection, counts
        // as not selected.
        int[] selectionRows = contextTree.getSelectionRows();
        if (selectionRows == null)
            return false;

        for (int i = 0; i < selectionRows.length; i++) {
            if (selectionRows[i] == row)
                return true;
        }

        return false;
    }

    /**
     * The TransferHandler for the outline tree.
     */
    public class OutlineTreeTransferHandler extends TransferHandler {

        @Override
        public Transferable createTransferable (final JComponent component) {
            // Drags start only from a LiveBean node; returning null for any other node means
            // nothing is exported.
            Object selNode = contextTree.getLastSelectedPathComponent ();
            if (selNode instanceof LiveBean)
                return new LiveBeanTransferable ((LiveBean)selNode);
            return null;
        }

        @Override
        public boolean canImport (final JComponent component, final DataFlavor [] flavors) {
            // Accepts a drop when at least one offered flavor carries a PaletteItem or a LiveBean.
            return getImportFlavor (flavors) != null;
        }

        /**
         * Drop path used when there is no webform. Only palette flavors create beans here, so a
         * dragged LiveBean yields false. The busy cursor is shown during the import and cleared in
         * finally on every exit.
         */
        public boolean importDataNoWF (final JComponent component, final Transferable transferable) {
            try {
                component.setCursor (Utilities.createProgressCursor (component));
                DataFlavor flavor = getImportFlavor (transferable.getTransferDataFlavors ());
                if (flavor == null) {
                    if (Log.err.isLoggable (65536))
                        Log.err.log ("Unusable transfer flavors " +
                                transferable.getTransferDataFlavors ());
                    return false;
                }
                // OR-ing the results makes the drop succeed if any single bean was created; items
                // in a set that are not BeanPaletteItems are skipped.
                boolean imported = false;
                if (flavor.getRepresentationClass () == PaletteItem.class) {
                    Object item = transferable.getTransferData (flavor);
                    if (!(item instanceof PaletteItem)) {
                        if (Log.err.isLoggable (65536))
                            Log.err.log ("Invalid PaletteItem transfer data: " + item);
                        return false;
                    }
                    PaletteItem paletteItem = (PaletteItem)item;
                    if (paletteItem instanceof PaletteItemSet) {
                        PaletteItem [] items = ((PaletteItemSet)paletteItem).getItems ();
                        for (int i = 0; i < items.length; i++)
                            if (items[i] instanceof BeanPaletteItem)
                                imported |= importBean ((BeanPaletteItem)items[i]);
                    }
                    else if (paletteItem instanceof BeanPaletteItem)
                        imported |= importBean ((BeanPaletteItem)paletteItem);
                }
                return imported;
            } catch (final Exception e) {
                e.printStackTrace ();
            } finally {
                if (component != null)
                    component.setCursor (null);
            }
            return false;
        }

        /**
         * Creates a bean of the item's class at the context's default place (null arguments). On
         * success it reveals this panel's tree, runs the bean info's creation hook and passes the
         * result to ResultHandler with the unit's model, then lets the item annotate the new bean.
         */
        public boolean importBean (final BeanPaletteItem beanItem) {
            String beanClass = beanItem.getBeanClassName ();
            if (context.canCreateBean (beanClass, null, null)) {
                LiveBean bean = context.createBean (beanClass, null, null);
                if (bean != null) {
                    contextTree.setVisible (true);
                    headerButton.setIcon (openedIcon);
                    outlinePanel.showContextPanel (OutlineContextPanel.this);
                    LiveBeanInfo liveBeanInfo = bean.getLiveBeanInfo ();
                    if (liveBeanInfo != null)
                        ResultHandler.handleResult (liveBeanInfo.beanCreated (bean), ((LiveUnit)context).getModel ());
                    beanItem.annotateCreate (bean);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean importData (final JComponent component, final Transferable transferable) {
            // Without a webform the drop goes through importDataNoWF; otherwise the webform's
            // DndHandler does the insertion.
            if (webform == null)
                return importDataNoWF (component, transferable);

            DndHandler dndHandler = webform.getPane ().getDndHandler ();
            dndHandler.setDropPoint (null); // use current selection point
            // No insert position is given, so placement depends on the target container passed
            // below rather than on a position in the text.
            dndHandler.setInsertPosition (com.sun.rave.text.Position.NONE);
            try {
                component.setCursor (Utilities.createProgressCursor (component));
                DataFlavor flavor = getImportFlavor (transferable.getTransferDataFlavors ());
                if (flavor == null) {
                    if (Log.err.isLoggable (65536))
                        Log.err.log ("Unusable transfer flavors " +
                                transferable.getTransferDataFlavors ());
                    return false;
                }
                boolean imported = false;
                Class cls = flavor.getRepresentationClass ();
                // dropped PaletteItem
                if (cls == PaletteItem.class) {
                    Object item = transferable.getTransferData (flavor);
                    if (!(item instanceof PaletteItem)) {
                        if (Log.err.isLoggable (65536))
                            Log.err.log ("Invalid PaletteItem transfer data: " + item);
                        return false;
                    }
                    // The target is the selected node if it is a container bean; otherwise null is
                    // passed and the handler decides where the item goes.
                    LiveBean bean = getSelectedContainer ();
                    PaletteItem paletteItem = (PaletteItem)item;
                    if (paletteItem instanceof PaletteItemSet) {
                        PaletteItem [] items = ((PaletteItemSet)paletteItem).getItems ();
                        // Each item of a set is imported separately, and the drop counts as done
                        // if any one succeeds.
                        for (int i = 0; i < items.length; i++)
                            imported |= dndHandler.importItem (items [i], bean);
                    }
                    else
                        imported = dndHandler.importItem (paletteItem, bean);
                }
                // dragged LiveBean
                else if (cls == LiveBean.class) {
                    Object item = transferable.getTransferData (flavor);
                    if (!(item instanceof LiveBean)) {
                        if (Log.err.isLoggable (65536))
                            Log.err.log ("Invalid LiveBean transfer data: " + item);
                        return false;
                    }

                    LiveBean bean = getSelectedContainer ();
                    // A bean dragged within the outline is handed to the DndHandler together with
                    // the selected container as its new parent.
                    imported |= dndHandler.importBean ((LiveBean)item, bean);
                }
                return imported;
            } catch (final Exception e) {
                e.printStackTrace ();
            } finally {
                if (component != null)
                    component.setCursor (null);
            }
            return false;
        }
    }

    /**
     * Return the selected bean if it is a container, otherwise null.
     */
    private LiveBean getSelectedContainer () {
        // Assumes a selection exists; a selected non-container node is logged and gives null.
        Object selNode = contextTree.getSelectionPath ().getLastPathComponent ();
        if (selNode instanceof LiveBean) {
            LiveBean bean = (LiveBean)selNode;
            if (bean.isContainer ())
                return bean;
        }
        Log.err.log ("Selected node is not a LiveBean.isContainer: " + selNode + ", class=" + selNode.getClass ().getName ());
        return null;
    }

    /**
     * Return the selected bean, or null if the selected node is not a bean.
     */
    private LiveBean getSelectedBean () {
        // Same lookup as getSelectedContainer but accepts any bean, container or not.
        Object selNode = contextTree.getSelectionPath ().getLastPathComponent ();
        if (selNode instanceof LiveBean)
            return (LiveBean)selNode;

        Log.err.log ("Selected node is not a LiveBean: " + selNode + ", class=" + selNode.getClass ().getName ());
        return null;
    }

    public class OutlineTreeRenderer extends DefaultTreeCellRenderer {
        /**
         * Maps a bean class to its icon so each class's BeanInfo is asked only once; the first
         * bean of a class decides the icon cached for all later beans of that class.
         */
        private HashMap iconCache = new HashMap();

        public OutlineTreeRenderer() {
            super();
        }

        /** Calculate Icon. Get from BeanInfo or if it is a tag, use special tag icon.*/
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            // The superclass sets selection colors, font and default text first; nodes that are
            // not beans keep that default rendering.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            if (value instanceof LiveBean) {
                LiveBean bean = (LiveBean) value;
                BeanInfo beanInfo = bean.getBeanInfo();

                // get the real java base class for this bean.  This is for cache lookup.
                Class beanClass = beanInfo.getBeanDescriptor().getBeanClass();
                Icon ic = (Icon) iconCache.get(beanClass);
                if (ic == null) {
                    // The 16x16 color icon from the BeanInfo comes first; without one, markup
                    // beans backed by an element get the tag icon and all other beans the generic
                    // bean icon.
                    Image img = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);
                    if (img != null) { // Create Icon
                        ic = new ImageIcon(img);
                    } else { // Didn't find icon.
                        if (value instanceof MarkupLiveBean &&
                                (((MarkupLiveBean) value).getElement() != null)) {
                            ic = TAG_ICON;
                        } else {
                            ic = BEAN_ICON;
                        }
                    }
                    iconCache.put(beanClass, ic);
                }
                // Set the display name possibly a condensed/more-descriptive name
                setText(bean.getInstanceName());
                setIcon(ic);
                // The tooltip pairs the instance name with the short class name from
                // decodeTypeName, for example "button1 (Button)" for a class named com.x.Button.
                setToolTipText(bean.getInstanceName() + " (" + decodeTypeName(beanInfo.getBeanDescriptor().getBeanClass().getName() + ")"));
            }
            return this;
        }

        /**
         * JTree prepares the renderer for the row under the mouse before asking it for a tooltip,
         * so this returns the tooltip set for that row.
         */
        public String getToolTipText(MouseEvent e) {
            return getToolTipText();
        }
    }

    private void updateRoot() {
        rootNode = (TreeNode)context.getRootContainer ();
        // Selection events caused by the rebuild below are ignored, so they do not reach the
        // design view or the activated nodes.
        outlinePanel.setIgnoreTreeSelection(true);

        // Expanded and selected paths must be captured before setRoot(), because setRoot() collapses
        // the tree and drops the row state that getExpandedPaths reads.
        TreePath[] expandedPaths = getExpandedPaths();
        TreePath[] selectionPaths = contextTree.getSelectionPaths();

        treeModel.setRoot(rootNode);

        // Each path is restored on its own, and a failure is swallowed so that one path that no
        // longer fits the new tree does not stop the rest from being restored.
        for(int i = 0; i < expandedPaths.length; i++) {
            try {
                contextTree.expandPath(expandedPaths[i]);
            } catch(Exception exc) {};
        }

        if(selectionPaths != null) {
            try {
                contextTree.setSelectionPaths(selectionPaths);
            } catch(Exception exc) {};
        }

        outlinePanel.setIgnoreTreeSelection(false);
    }

    /**
     * Builds a root-first path by walking getBeanParent up to null. For example, bean C under B
     * under A gives the list [C, B, A], which is reversed into [A, B, C]. Every bean on the chain
     * must also be a TreeNode, or the cast fails.
     */
    public TreePath getPath(LiveBean bean) {
        if (bean == null)
            return null;
        ArrayList<LiveBean> list = new ArrayList();
        while(bean != null) {
            list.add(bean);
            bean = bean.getBeanParent();
        }
        TreeNode[] treeNodes = new TreeNode[list.size()];
        for(int i = treeNodes.length - 1, j = 0; i >= 0; i--, j++)
            treeNodes[i] = (TreeNode)list.get(j);
        return new TreePath(treeNodes);
    }

    /**
     * Only visible rows are checked, so expanded nodes under a collapsed ancestor are not
     * included.
     */
    public TreePath[] getExpandedPaths() {
        ArrayList<TreePath> list = new ArrayList();
        int count = contextTree.getRowCount();
        for(int i = 0; i < count; i++) {
            try {
                if(contextTree.isExpanded(i))
                    list.add(contextTree.getPathForRow(i));
            } catch(Exception exc) {}
        }
        return (TreePath[])list.toArray(new TreePath[list.size()]);
    }

    /**
     * This implementation also fires tree selection events to the frame's
     * in place property sheet and actions.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Skips events caused by this panel, its siblings or updateRoot while the flag is set.
        if (outlinePanel.isIgnoreTreeSelection())
            return;
        try {
            outlinePanel.setIgnoreTreeSelection (true); // prevent reciprocal events
            // turn off selection in other context panels/trees
            outlinePanel.clearOtherSelections (this);
            // The flag stays set while other panels clear their selections, and the finally block
            // resets it on every exit, including the early return below.
            TreePath[] paths = contextTree.getSelectionPaths();

            if (paths == null || paths.length == 0)
                return; // nothing selected, just ignore

            // Parallel arrays indexed like the selected paths; entries for the root or for nodes
            // that are not beans stay null.
            LiveBean[] beans = new LiveBean[paths.length];
            LiveBeanNode[] nodes = new LiveBeanNode[paths.length];
            for(int i = 0; i < paths.length; i++) {
                Object node = paths[i].getLastPathComponent();
                if (node != rootNode) { // EXCLUDE ROOT NODE
                    if(node instanceof LiveBean) {
                        beans[i] = (LiveBean)node;
                        if (beans[i] != rootNode) {
                            nodes[i] = LiveBeanNode.getInstance(beans[i]);
                            if (webform != null)
                                nodes[i].setDataObject (webform.getDataObject ());
                        }
                    }
                }
            }

            // select corresponding bean in design view (etc.)
            if (webform != null)
                webform.getSelection ().selectComponents (beans, false); // reciprocal event

            // Activated nodes drive the property sheet and actions of the outline top component;
            // activateActions is called after them so the actions see the new nodes.
            outlinePanel.getOutlineTopComp ().setActivatedNodes (nodes);
            outlinePanel.getOutlineTopComp ().activateActions ();

        } finally {
            outlinePanel.setIgnoreTreeSelection (false);
        }
    }

    public void contextChanged(final LiveContext ctx) {
        // Text comes from this panel's own context, not from the ctx argument; the scope is not
        // read again here.
        headerButton.setText (context.getDisplayName ());
        headerButton.setToolTipText (context.getDisplayName() + " (" + scope + ")");
        updateRoot();
    }

    public void beanMoved(final LiveBean bean, final LiveBean container, final Position pos) {
        updateRoot();
    }

    public void beanCreated(final LiveBean bean) {
        // treeModel is created only by the four-argument constructor, so events before that, or on
        // a panel built with no context, are ignored.
        if (treeModel == null)
            return; // too early

        final LiveBean parent = bean.getBeanParent();
        if (parent instanceof TreeNode) {
            final TreeNode parentNode = (TreeNode)parent;
            final int beanCount = parent.getChildBeanCount();
            // Finds the new bean's index among its parent's children so that only that one
            // insertion is reported to the model, and then opens the path to it.
            for(int i = 0; i < beanCount; i++) {
                if(parent.getChildBean(i) == bean) {
                    treeModel.nodesWereInserted(parentNode, new int[] { i });
                    TreePath path = getPath(bean);
                    if(path != null)
                        contextTree.expandPath(path);
                    return;
                }
            }
        }
        // A parent that is not a TreeNode, or a bean not found among its children, falls back to a
        // full rebuild.
        updateRoot();
    }

    public void beanDeleted(final LiveBean bean) {
        if (treeModel == null)
            return; // too early

        // The parent's path is built before the rebuild, while the deleted bean can still report
        // its parent; after the rebuild that parent is shown and expanded.
        LiveBean beanParent = bean.getBeanParent();
        TreePath tp = null;
        if (beanParent != null)
            tp = getPath(beanParent);
        updateRoot();
        if (tp != null) {
            contextTree.makeVisible(tp);
            contextTree.expandPath(tp);
        }
    }

    public void beanChanged(LiveBean bean) {
        if (treeModel == null)
            return; // too early

        // Only the node's own display is refreshed; its children are not reloaded.
        if (bean instanceof TreeNode)
            treeModel.nodeChanged((TreeNode)bean); // tell outline view to update display
    }

    public void propertyChanged(final LiveProperty property) {
    }

    public void eventChanged(final LiveEvent event) {
    }

    public void selectBeans(final LiveBean [] beans) {
        // An empty request clears the selection even while the ignore flag is set.
        if(beans == null || beans.length == 0) {
            contextTree.clearSelection();
            return;
        }
        // A request made while this panel is already sending a selection is dropped, which stops
        // the design view's echo from coming back in.
        if (outlinePanel.isIgnoreTreeSelection())
            return;
        TreePath[] paths = new TreePath[beans.length];
        for(int i = 0; i < paths.length; i++)
            paths[i] = getPath(beans[i]);
        // The flag keeps valueChanged from sending this programmatic selection back to the
        // webform.
        outlinePanel.setIgnoreTreeSelection(true);
        try {
            contextTree.getSelectionModel().setSelectionPaths(paths);
            if(paths.length > 0) {
                contextTree.makeVisible(paths[0]); // this provides the horizontal scroll, if needed
                contextTree.scrollPathToVisible(paths[0]); // and this the vertical scroll
            }
        } finally {
            outlinePanel.setIgnoreTreeSelection(false);
        }
    }

    public boolean isSelectionEmpty() {
        return contextTree.isSelectionEmpty();
    }

    void deleteSelection() {
        // Deletion works only with a webform, whose model owns the live unit that deletes the
        // beans.
        if(webform == null)
            return;
        final FacesModel model = webform.getModel();
        final Document doc = webform.getDocument();
        final TreePath[] paths = contextTree.getSelectionPaths();
        if(paths == null || paths.length == 0)
            return;
        outlinePanel.setIgnoreTreeSelection(true);
        try {
            // All deletions run under one write lock on the document, and the finally block
            // releases it and resets the ignore flag even if a delete throws.
            doc.writeLock(NbBundle.getMessage(OutlineContextPanel.class, "DeleteSelection"));
            for(int i = 0; i < paths.length; i++) {
                final Object o = paths[i].getLastPathComponent();
                if(o instanceof LiveBean) {
                    final LiveBean bean = (LiveBean)o;
                    // skip special beans
                    if (!FacesSupport.isSpecialBean (webform, bean)) {
                        model.getLiveUnit().deleteBean(bean);
                    }
                }
            }
        } finally {
            doc.writeUnlock();
            outlinePanel.setIgnoreTreeSelection(false);
        }
        // Cleared after the deletions because the selected paths may name beans that are gone.
        contextTree.clearSelection();
    }

    /**
     * Transfer handler used for header button.
     */
    public class HeaderButtonTransferHandler extends TransferHandler {
        @Override
        public boolean canImport (final JComponent component, final DataFlavor [] flavors) {
            // Accepts the same flavors as the tree, but importData below handles only palette
            // items.
            return getImportFlavor (flavors) != null;
        }

        @Override
        public boolean importData (final JComponent component, final Transferable transferable) {
            // Dropping on the header always adds beans at the context's top level, with or without
            // a webform; the busy cursor is cleared in finally.
            try {
                component.setCursor (Utilities.createProgressCursor (component));
                DataFlavor flavor = getImportFlavor (transferable.getTransferDataFlavors ());
                if (flavor == null) {
                    if (Log.err.isLoggable (65536))
                        Log.err.log ("Unusable transfer flavors " +
                                transferable.getTransferDataFlavors ());
                    return false;
                }
                boolean imported = false;
                if (flavor.getRepresentationClass () == PaletteItem.class) {
                    Object item = transferable.getTransferData (flavor);
                    if (!(item instanceof PaletteItem)) {
                        if (Log.err.isLoggable (65536))
                            Log.err.log ("Invalid PaletteItem transfer data: " + item);
                        return false;
                    }
                    PaletteItem paletteItem = (PaletteItem)item;
                    if (paletteItem instanceof PaletteItemSet) {
                        PaletteItem [] items = ((PaletteItemSet)paletteItem).getItems ();
                        for (int i = 0; i < items.length; i++)
                            if (items[i] instanceof BeanPaletteItem)
                                imported |= importBean ((BeanPaletteItem)items[i]);
                    }
                    else if (paletteItem instanceof BeanPaletteItem)
                        imported |= importBean ((BeanPaletteItem)paletteItem);
                }
                return imported;
            } catch (final Exception e) {
                e.printStackTrace ();
            } finally {
                if (component != null)
                    component.setCursor (null);
            }
            return false;
        }
        /**
         * Same creation steps as the tree handler's importBean: create at the default place,
         * reveal this panel, run the creation hook, then annotate the bean.
         */
        public boolean importBean (final BeanPaletteItem beanItem) {
            String beanClass = beanItem.getBeanClassName ();
            if (context.canCreateBean (beanClass, null, null)) {
                LiveBean bean = context.createBean (beanClass, null, null);
                if (bean != null) {
                    contextTree.setVisible (true);
                    headerButton.setIcon (openedIcon);
                    outlinePanel.showContextPanel (OutlineContextPanel.this);
                    LiveBeanInfo liveBeanInfo = bean.getLiveBeanInfo ();
                    if (liveBeanInfo != null)
                        ResultHandler.handleResult (liveBeanInfo.beanCreated (bean), ((LiveUnit)context).getModel ());
                    beanItem.annotateCreate (bean);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Return the data flavor to import.
     */
    protected DataFlavor getImportFlavor (final DataFlavor [] flavors) {
        // Returns the first offered flavor whose class is a PaletteItem or LiveBean type, so the
        // order of the flavors decides which one is used; returns null when none qualify.
        for (int i = 0; i < flavors.length; i++) {
            Class cls = flavors[i].getRepresentationClass ();
            if (PaletteItem.class.isAssignableFrom (cls) ||
                    LiveBean.class.isAssignableFrom (cls)) {
                return flavors[i];
            }
        }
        return null;
    }

    public class ContextMenuHandler extends MouseAdapter {
        public void mousePressed (final MouseEvent e) {
            if (e.isPopupTrigger())
                doPopup (e);
        }
        public void mouseReleased (final MouseEvent e) {
            if (e.isPopupTrigger())
                doPopup (e);
        }

        public void doPopup (final MouseEvent e) {
            // get the bean from within the outline panel...
            int row = contextTree.getClosestRowForLocation (e.getX (), e.getY ());
            // test if already selected node
            if (!isSelected (row)) // if not selected row, make is the selection
                contextTree.setSelectionRow (row);
            TreePath path = contextTree.getSelectionPath ();
            if (path == null)
                return; // not over node
            final Object node = path.getLastPathComponent ();
            // The outline view's activated nodes are the default; a bean node replaces them with a
            // single node for that bean.
            Node [] nodes = outlinePanel.view.getActivatedNodes ();
            LiveBean bean = null;
            if (node instanceof LiveBean) {
                bean = (LiveBean)node;
                nodes = new Node[] {LiveBeanNode.getInstance ((LiveBean)node) };
            }
            if (nodes == null)
                return; // have no nodes to display
            // The click point is converted into tree coordinates because the popup is shown
            // relative to the tree.
            final Point p = SwingUtilities.convertPoint (
                    (Component)e.getSource (), e.getX (), e.getY (), contextTree);

            // The webform's selection builds the design-view menu; without a webform a menu of
            // bean actions is built here and shown only if it has items.
            if (webform != null) {
                webform.getSelection ().createPopup (
                        (int)p.getX (), (int)p.getY (), contextTree, nodes, false);
            }
            else if (bean != null) {
                JPopupMenu m = new JPopupMenuPlus ();
                com.sun.rave.css2.Utilities.addMenuItems (bean, m, nodes, OutlineContextPanel.this, true, null);
                if (m.getComponentCount () > 0)
                    m.show (contextTree, p.x, p.y);
            }
        }
    }

  /**
   * Make a button that now also displays the "scope" in grey letters on the right hand side,
   * almost like a placeholder or watermark.
   */
  public class ContextButton extends JButton {
    public void paintComponent(Graphics g) {
      super.paintComponent(g);

      // Draws the scope right-aligned in the italic label font and the shadow color, after the
      // normal button painting.
      Font f = UIManager.getFont("Label.font").deriveFont(Font.ITALIC);
      FontMetrics fm = g.getFontMetrics(f);
      int sw = fm.stringWidth(scope);
      Dimension size = getSize();
      g.setFont(f);

      g.setColor(SystemColor.controlShadow);

      Object oldHint = null;
      // Text anti-aliasing is turned on only for this string, and the previous hint is put back
      // afterwards so it does not carry into later painting with the same Graphics.
      if (g instanceof Graphics2D) {
        oldHint = ((Graphics2D)g).getRenderingHint(RenderingHints.
                KEY_TEXT_ANTIALIASING);
        ((Graphics2D)g).setRenderingHint(RenderingHints.
                KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }

      // With a width of 200 and a scope 40 pixels wide, the text starts at x = 152; the baseline
      // is one font height below the top.
      int tweak = 8; // right margin
      g.drawString(scope, size.width - sw - tweak, fm.getHeight());
      if (g instanceof Graphics2D)
        ((Graphics2D)g).setRenderingHint(RenderingHints.
                KEY_TEXT_ANTIALIASING,
                oldHint);
    }
  }

    /** Helper method that removes long type names in the form a.b.c.Klass and returns only the Klass.*/
    static HashMap arrayTypeKeyHash = new HashMap();
    static {
        // Maps the JVM descriptor letter of a primitive element type to its Java name, which is
        // used when decoding primitive arrays.
        arrayTypeKeyHash.put("B", "byte");
        arrayTypeKeyHash.put("C", "char");
        arrayTypeKeyHash.put("D", "double");
        arrayTypeKeyHash.put("F", "float");
        arrayTypeKeyHash.put("I", "int");
        arrayTypeKeyHash.put("J", "long");
        arrayTypeKeyHash.put("S", "short");
        arrayTypeKeyHash.put("Z", "boolean");
        arrayTypeKeyHash.put("V", "void");
    }
    /**
     * Turns a Class.getName string into a short readable name. For example, "[[Ljava.lang.String;"
     * loses two "[" (dim 2) and the "L...;" wrapper to become "java.lang.String[][]", then
     * "String[][]". "[I" gives "int[]", and "com.x.Foo" gives "Foo".
     */
    public static String decodeTypeName(String typekey) {
        if (typekey.startsWith("[")) { // array type
            int dim = 0;
            while (typekey.startsWith("[")) {
                typekey = typekey.substring(1);
                dim++;
            }
            if (typekey.startsWith("L")) { // object array
                typekey = typekey.substring(1);
                // Removes the trailing ";" of the object descriptor after the leading "L" has been
                // removed.
                typekey = typekey.substring(0, typekey.length()-1);
            } else { // primitive type array
                String pt = typekey.substring(0,1);
                typekey = (String) arrayTypeKeyHash.get(pt);
            }
            for (int j = 0; j < dim; j++) {
                typekey = typekey + "[]";
            }
        }
        // else not an array
        if (typekey.indexOf(".") > -1) {
            // Only the text after the last dot is kept, so for array types the "[]" suffixes
            // survive.
            int lastIdx = typekey.lastIndexOf(".");
            typekey = typekey.substring(lastIdx+1);
        }
        return typekey;
    }

}
