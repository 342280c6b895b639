package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.ReferenceNode;
import com.sun.rave.project.actions.DeleteLibraryDefinitionAction;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.SymbolicPath;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.ErrorManager;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerPanel;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

/**
 * Chooser for adding new references (libraries) to the current project.
 */
public class LibraryReferenceChooser extends JPanel {
  
  /**
   * View of the catalog treeModel.
   */
  private BeanTreeView view;
  
  /**
   * Explorer for the catalog tree.
   */
  private ExplorerPanel explorer = null;

  /**
   * Root of the catalog tree.
   */
  private Node rootNode = null;
  
  /**
   * Selected library in the catalog.
   */
  private Node selectedItemNode = null;
  
  /**
   * The current project.
   */
  private Project project = null;
  
  /**
   * Default action for the "double click" operation.
   */
  private DoubleClickAction dcAction = null;
  
  /**
   * Button used for activation. The update method
   * disables the button.
   */
  private JButton activationButton = null;
  
  /**
   * Creates a new instance of LibraryReferenceChooser.
   */
  public LibraryReferenceChooser() {
    explorer = new ExplorerPanel();
    view = new MyListView();
    // The hidden root makes each catalog root a top-level entry.
    view.setRootVisible(false);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    JScrollPane scrollPane = new JScrollPane(explorer);
    explorer.setLayout(new GridBagLayout());
    explorer.add(view, gridBagConstraints);
    setLayout(new GridBagLayout());
    add(scrollPane, gridBagConstraints);
    // The action is an inner class held by each chooser. It calls back into the chooser that created
    // it for getSelectedNodes and project.
    if (dcAction == null) dcAction = new DoubleClickAction();
  }
  
  /**
   * Rebuilds the tree from the current catalog roots and the current project. The button stays
   * disabled until a library entry is selected.
   */
  public void update() {
    rootNode = getView();
    setRootContext(rootNode);
    if (activationButton != null) activationButton.setEnabled(false);
  }
  
  /**
   * Adds a copy of the given reference, loaded from its definition file, to the project.
   */
  public void addToProject(Project project, LibraryReference ref) {
    // A null reference is ignored.
    if (ref == null) return;
    // --- recreate the reference from its name and definition file ---
    LibraryReference mRef = new LibraryReference(ref.getName(), project);
    try {
      mRef.loadDefinitionFile(project, ref.getSymbolicPath());
      project.addReference(mRef);
    }
    catch (Exception ex) {
      ErrorManager.getDefault().notify(ex);
    }
  }

  /**
   * The first child becomes the selected item, or null when the root is empty.
   */
  private void setRootContext(Node rootNode) {
    selectedItemNode = setContext(explorer.getExplorerManager(), rootNode);
    // --- expand it by default ---
    Children chl = rootNode.getChildren();
    Node[] kids = chl.getNodes();
    // Only the first level, the catalog roots, is expanded.
    for (int k = 0; k < kids.length; k++) {
      view.expandNode(kids[k]);
    }
  }
  
  /**
   * Set the rootContext, return the first child if any
   */
  private Node setContext(ExplorerManager manager, Node rootNode) {
    Node firstChild = null;
    manager.setRootContext(rootNode);
    Children chn = rootNode.getChildren();
    Node[] children = chn.getNodes();
    if (children.length > 0) {
      firstChild = children[0];
      try {
        manager.setSelectedNodes(new Node[] {firstChild});
      }
      catch (Exception pve) {
        ProjectUtil.println("Can't select " + firstChild + " " + pve);
      }
    }
    else {
      ProjectUtil.println("No children nodes for " + rootNode);
    }
    return firstChild;
  }

  /**
   * Defines the button which is enabled only while a library
   * entry is selected.
   */
  public void setActivationButton(JButton button) {
    activationButton = button;
  }
  
  /**
   * Select the parent of the given node and remember the node as the selected item.
   */
  public void setSelectedItem(Node node) {
    try {
      // The parent is what gets selected in the view, while the given node is what gets
      // remembered.
      explorer.getExplorerManager().setSelectedNodes(new Node[] {node.getParentNode()});
    }
    catch (Exception pve) {
      ProjectUtil.println("Can't select " + node + " " + pve);
    }
    selectedItemNode = node;
  }
  
  /**
   * Calculate the selected nodes.
   */
  public Node[] getSelectedNodes() {
    return explorer.getExplorerManager().getSelectedNodes();
  }

  private Node getView() {
    // project must be set before the nodes are built, because CatalogNode resolves its path
    // against it.
    project = ProjectManager.getInstance().getCurrentProject();
    SymbolicPath[] roots = LibraryCatalog.getCatalogRoots();
    return new AbstractNode(new RootNodes(roots));
  }

  /**
   * Custom double click action.
   */
  public class DoubleClickAction extends CallableSystemAction {
    public void performAction() {
      Node[] selectedNodes = getSelectedNodes();
      if (selectedNodes.length > 0) {
        // Only the first selected node is used, and only when it is a library entry.
        if (selectedNodes[0] instanceof LibEntryNode) {
          LibraryReference ref = ((LibEntryNode) selectedNodes[0]).getReference();
          addToProject(project, ref);
        }
      }
    }
    public boolean enable(Node [] activatedNodes) {
      return true;
    }
      
    public String getName() {
      return "doubleclick";
    }
    
    public HelpCtx getHelpCtx() {
      return HelpCtx.DEFAULT_HELP;
    }
    
    /**
     * Runs synchronously.
     */
    protected boolean asynchronous() {
      return false;
    }
  }

  /**
   * Represents an entry point in the catalog.
   */
  private class CatalogNode extends AbstractNode {

    SymbolicPath symPath = null;
    
    public CatalogNode(SymbolicPath p) {
      // The root path is resolved against the project set in getView.
      super(new CatalogChildren(new File(p.getResolvedPath(project))));
      symPath = p;
      setIconBase("com/sun/rave/project/resources/folder");
      setName(p.getProperty("catalogName"));
    }

    protected SystemAction [] createActions () {
      return new SystemAction [] {};
    }
  }
  
  /**
   * Represents a file system directory.
   */
  public class NormDirNode extends AbstractNode {
    private File dir = null;
    
    public NormDirNode(File dir) {
      super(new CatalogChildren(dir));
      this.dir = dir;
      setIconBase("com/sun/rave/project/resources/folder");
      setName(dir.getName());
      setShortDescription(dir.getAbsolutePath());
    }
  }
  
  public class LibEntryNode extends AbstractNode {

    private LibraryReference libRef = null;
    
    public LibEntryNode(LibraryReference ref) {
      super(new ReferenceNode.LibraryList(ref));
      setIconBase("com/sun/rave/project/resources/reference");
      setName(ref.getName());
      libRef = ref;
    }
    
    /**
     * Double click action.
     */
    public SystemAction getDefaultAction() {
      return dcAction;
    }
    
    protected SystemAction [] createActions () {
      return new SystemAction [] {
        SystemAction.get(DeleteLibraryDefinitionAction.class),
      };
    }
    
    public LibraryReference getReference() {
      return libRef;
    }
  }

  private class CatalogChildren extends Children.Keys implements ChangeListener {
    private File dir = null;

    public CatalogChildren(File d) {
      dir = d;
    }

    /**
     * Called when this node's associated object is put into a hierarchy.
     */
    protected void addNotify() {
      // Keys load only when the node is first expanded. The listener then reloads them whenever
      // the catalog changes.
      super.addNotify();
      updateKeys();
      LibraryCatalog.addChangeListener(this);
    }
  
    /**
     * Implementation of ChangeListener.
     */
    public void stateChanged(ChangeEvent event) {
      updateKeys();
      refresh();
    }

    private void updateKeys() {
      // Keys are LibraryReference or File objects; any other type yields no node in createNodes.
      setKeys(LibraryCatalog.loadReferences(dir).toArray());
    }

    protected void removeNotify() {
      // Clears the keys and stops listening once the children are no longer shown.
      setKeys(Collections.EMPTY_SET);
      super.removeNotify();
      LibraryCatalog.removeChangeListener(this);
    }
    
    protected Node[] createNodes(Object key) {
      if (key instanceof LibraryReference) {
        Node n = new LibEntryNode((LibraryReference) key);
        return new Node[] {n};
      }
      else if (key instanceof File) {
        Node n = new NormDirNode((File) key);
        return new Node[] {n};
      }
      else return new Node[0];
    }
  }
  
  /**
   * Catalog roots.
   */
  private class RootNodes extends Children.Array {
    SymbolicPath[] rootList = null;
    public RootNodes(SymbolicPath[] rl) {
      rootList = rl;
      // One CatalogNode per root; an empty array gives an empty tree.
      for (int i = 0; i < rootList.length; i++) {
        add(new Node[] {
          new CatalogNode(rootList[i])
        });
      }
    }
  }

  private class MyListView extends BeanTreeView {
    public MyListView() {
    }
    public java.awt.Dimension getPreferredSize() {
      return new Dimension(300, 350);
    }
    protected void selectionChanged(Node[] nodes, ExplorerManager em) throws java.beans.PropertyVetoException {
      super.selectionChanged(nodes, em);
      if (activationButton != null) {
        // The button is enabled only while the first selected node is a library entry.
        activationButton.setEnabled(nodes.length > 0 && (nodes[0] instanceof LibEntryNode));
      }
    }
  }
  
}
