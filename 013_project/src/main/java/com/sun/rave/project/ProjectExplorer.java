package com.sun.rave.project;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectElement;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.model.WebAppProject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerPanel;
import org.openide.explorer.view.BeanTreeView;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * <p>The ProjectExplorer window that is the entry point into the NetBeans
 * project IDE
 */
public class ProjectExplorer extends ExplorerPanel {

    /**
     * <p>Return the singleton instance of the ProjectExplorer window.
     * Same as getInstance().</p>
     */
    public static ProjectExplorer getDefault() {
        return getInstance();
    }

    /**
     * <p>Return the singleton instance of the ProjectExplorer window.</p>
     */
    public static ProjectExplorer getInstance() {
        // Created on the first call and kept for every later call. getDefault returns the same
        // instance.
        if (projectExplorer == null) {
            projectExplorer = new ProjectExplorer();
        }
        return projectExplorer;
    }
    
    // singleton activation object
    private static ProjectExplorer projectExplorer = null;
    
    // private constructor
    private ProjectExplorer() {
        // The custom manager supplies the delete confirmation text that names the paired page or
        // backing file.
        super(new ProjectExplorerManager());
        
        // This is a static setting on ExplorerPanel, so it applies to every explorer panel, not
        // just this one.
        ExplorerPanel.setConfirmDelete(true);

        // Assigned before update() runs, so a getInstance call made while this constructor is
        // still running gets this instance instead of building a second one.
        projectExplorer = this;
        setId("Projects");
        
        projectExplorer = this;
        setCloseOperation(TopComponent.CLOSE_EACH);

        // enable the explorer widget
        projectManager = ProjectManager.getDefault();
        setIcon(new ImageIcon(getIconURL()).getImage());
        // projectManager and treeWidget must be set before update() at the end of the constructor,
        // because updateTree reads both.
        this.treeWidget = new BeanTreeView();
        
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Fill and weight 1.0 let the inner panel, and then the tree, take all the space of the
        // window.
        gbc.fill = gbc.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        JPanel p = new JPanel(new GridBagLayout());
        // The inner panel uses the tree's background so the 3-pixel margin around the tree blends
        // in.
        p.setBackground(
            UIManager.getDefaults().getColor("Tree.background"));
        add(p, gbc);
        // The insets are set after the inner panel is added, so they apply only to the tree inside
        // it.
        gbc.insets = new Insets(3,3,3,3);
        p.add(treeWidget, gbc);

        // Builds the first root node and tree state.
        update();
    }

    // general help for all explorer nodes
    public HelpCtx getHelpCtx() {
        return new HelpCtx(
            "projrave_ui_elements_project_nav_about_project_nav");
    }
    
    /**
     * <p>Ensure the ProjectExplorer is current with the structure of the
     * file system and the current contents of the portfolio.</p>
     */
    public void update() { 
        // A call made while another update is running is dropped, not queued.
        if (updateInProgress) {
            System.out.println(
                "[rave.PROJECT] Explorer update - in progress (request ignored)");
            return;
        }
        updateInProgress = true;
        // getRootNode builds a new PortfolioNode on every call, so each update replaces
        // portfolioNode.
        portfolioNode = getRootNode();
        if (portfolioNode != null) {
            // make sure we're in the event dispatch thread
            if (!SwingUtilities.isEventDispatchThread()) {
                // Tree changes must happen on the event dispatch thread. When this path is taken,
                // updateInProgress is cleared before the posted updateTree runs, so the guard
                // covers only the part that runs here.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { updateTree(); }
                });
            }
            else {
                updateTree();
            }
        }
        updateInProgress = false;
    }

    // expand the explorer nodes that have expanded property set to true
    // and set the data folder cookie of each project
    private void updateTree() {
        Portfolio portfolio = projectManager.getPortfolio();
        // With no portfolio open, a blank leaf becomes the root so the tree shows nothing.
        if (portfolio == null) {
            getExplorerManager().setRootContext(new BlankNode());
            return;
        }
        Node[] pnodes = portfolioNode.getChildren().getNodes();
        if (pnodes.length>0) {
            // The first child of the portfolio node becomes the visible root, not the portfolio
            // node itself.
            getExplorerManager().setRootContext(pnodes[0]);
        }
        for (int i=0; i<pnodes.length; i++) {
            treeWidget.expandNode(pnodes[i]);
        }
        Project[] projects = portfolio.getProjects();
        Node[] nodes;
        for (int i=0; i<projects.length; i++) {
            // toArray gives a fixed array, so the loop works on a snapshot of the project's
            // elements.
            ProjectElement[] elements = (ProjectElement[])
                projects[i].getElements().toArray(new ProjectElement[0]);
            for (int p=0; p<elements.length; p++) {
                // Reopens each node that the element reports as expanded.
                nodes = elements[p].getExpandedNodes();
                for (int j=0; j<nodes.length; j++) {
                    treeWidget.expandNode(nodes[j]);
                }
            }
            // set the datafolder cookie corresponding to this view
            setSearchFoldersForThisView(projects[i]);
        }
    }
    
    // setDataFolderCookie 
    private void setSearchFoldersForThisView(Project project) {
        DataObject.Container dataObjContainerCookie = (DataObject.Container)
            project.getNode().getCookie(DataObject.Container.class);
        // Only a WebAppProject whose node carries a DataFolder cookie gets search folders. Every
        // other project is left unchanged.
        if (dataObjContainerCookie != null && 
            dataObjContainerCookie instanceof DataFolder &&
            project instanceof WebAppProject) {

            WebAppProject p = (WebAppProject)project;
            DataObject[] datafolders;
            // The sparse logical view searches only the project's source root folder. Every other
            // view searches the whole project folder.
            if (getView() == ExplorerView.LOGICAL_SPARSE) {
                GenericFolder gfolder = (GenericFolder)p.getItem(
                    project.getSourceRoot());
                DataFolder datafolder = (DataFolder)
                    ProjectFileSystem.getInstance().findDataObject(gfolder);
                datafolders = new DataObject[]{datafolder};
            }
            else {
                ProjectFolder folder = p.getProjectFolder();
                DataFolder datafolder = (DataFolder)
                    ProjectFileSystem.getInstance().findDataObject(folder);
                datafolders = new DataFolder[]{datafolder};
            }
            ((ProjectNode)project.getNode()).setDataFolderCookie(datafolders);
        }
    }

    private URL getIconURL() {
        return getClass().getResource("/com/sun/rave/project/resources/rave.png");
    }

    /** 
     * If present on the system, show it in the window manager.  If this
     * ProjectExplorer is currently being shown and there is a "projectExplorer"
     * mode already set, do nothing.
     */
    public void installMode() {
        installMode(false);
    }

    /** 
     * If present on the system, show it in the window manager.  If this
     * ProjectExplorer is currently being shown and there is a "projectExplorer"
     * mode already set, do nothing.
     *
     * @param bringForward Put this at the front even if it is already visible.
     */
    public void installMode(boolean bringForward) {
	ProjectUtil.println("installMode...");

        // Rebuilds the tree before the window is docked or shown.
        update();

        // 1. get the Workspace
        Workspace wsp = WindowManager.getDefault().getCurrentWorkspace();

        // 2. find mode for this ProjectExplorer
        Mode mode = wsp.findMode(this);
        if (null==mode) {
            // 3. there's no mode for this ProjectExplorer, check if there's
            // an appropriate mode and dock this ProjectExplorer into it
            String mode_name = "projectExplorer";    //NOI18N
            mode = wsp.findMode(mode_name);
            if (null==mode) {
                // 4. there is no mode yet, create the appropriate mode
                mode = wsp.createMode(mode_name, 
                    NbBundle.getMessage(ProjectExplorer.class, "LBL_ExplorerModeName"), // NOI18N
                    getIconURL());
            }
            // If no mode could be found or created, the window is not docked and not opened.
            if (null!=mode) {
                // 5. dock this ProjectExplorer into the mode
                mode.setFrameType("desktop");
                mode.setConstraints("right");
                mode.dockInto(this);
            }
        }
        // If the window is already open, it is only refocused when bringForward is true.
        if (mode!=null && (!isOpened() || bringForward)) {
            open();
            requestFocus();
        }
    }

    // name of the ProjectExplorer
    public String getName() {
	Object nullName = null;
	return NbBundle.getMessage(ProjectExplorer.class, "LBL_Projects"); // NOI18N
    }
    
    /**
     * <p/>Return the root node of this explorer panel.</p>
     */
    public Node getRootNode() {
        // The portfolio may be null here. It is passed to the node as is, with the current view.
        Portfolio portfolio = projectManager.getPortfolio();
        portfolioNode = new PortfolioNode(portfolio, currentView);
        return portfolioNode;
    }
    
    /** Get the current portfolio node. */
    public Node getPortfolioNode() {
        return portfolioNode;
    }
    
    /**
     * <p>Set the explorer view to the passed parameter.
     */
    public void setView(ExplorerView view) {
        // Only stores the view. The tree keeps its old shape until update() builds a new root
        // node.
        this.currentView = view;
    }
    
    /**
     * <p>Retrieve the current ExplorerView
     */
    public ExplorerView getView() {
        return currentView;
    }
    
    /** Select the specified nodes */
    public void selectNodes(Node[] nodes) {
        // Any exception from setting the selection, such as a veto, is ignored.
        try {
            getExplorerManager().setSelectedNodes(nodes);
        } 
        catch (Exception pve) {}
    }
    
    public int getPersistenceType() {
        return 0;
    }
    
    /** Expand the specified node. */
    public void expandNode(Node node) {
        treeWidget.expandNode(node);
    }
    
    // current explorer view
    private ExplorerView currentView = ExplorerView.LOGICAL_SPARSE;
    
    // root portfolio node in the tree view
    private Node portfolioNode = null;
    
    // the tree widget
    private final BeanTreeView treeWidget;
    
    // the current project manager for this interface
    private final ProjectManager projectManager;
    
    // synchronization flag for updating
    private boolean updateInProgress = false;

    // explorer manager that knows what to do about confirm delete
    private static class ProjectExplorerManager extends ExplorerManager {
        /* If deleting a page/backing file, we want to make sure the user is aware
         * that the related backing_/page_ files are deleted also.
         */
        protected String getConfirmDeleteMessage(Node node) {
            // Gives a message naming both files when the node has a paired page or backing file.
            // Otherwise it returns null.
            DataObject dob = (DataObject)node.getCookie(DataObject.class);
            DataObject obj = getOtherObject(node);
	    String message = null;
            if (obj != null)
                message = NbBundle.getMessage(ProjectExplorer.class, "MSG_ConfirmDeleteObjectAndOtherObject", //NOI18N
                    node.getDisplayName(), obj.getNodeDelegate().getDisplayName() );
            return message;
        }
        
        private DataObject getOtherObject(Node node) {
            DataObject dob = (DataObject)node.getCookie(DataObject.class);
	    if (dob == null)
		return null;

	    // The backing file is checked first. The page file is looked up only when there is no
	    // backing file.
	    GenericItem file = WebAppProject.getBackingFile(dob);
            DataObject otherDob = null;
	    if (file != null) {
		otherDob = ProjectFileSystem.getInstance().findDataObject(file);
            } else {
	        file = WebAppProject.getPageFile(dob);
	        if (file != null)
		    otherDob = ProjectFileSystem.getInstance().findDataObject(file);
            }
            return otherDob;
        }
        
        protected String getConfirmDeleteMessage(Node[] nodes) {
            List objects = new ArrayList();
            // Only nodes with a paired file are counted. For example, 3 nodes with 2 paired files
            // use the plural message with 3 and 2. With 0 paired files the result is null.
            for (int i=0; i<nodes.length; i++) {
                DataObject dob = getOtherObject(nodes[i]);
                if (dob != null)
                    objects.add(dob);
            }
            String message = null;
            if (objects.size() == 1)
                message = NbBundle.getMessage(ProjectExplorer.class, "MSG_ConfirmDeleteObjectsAndOtherObject", //NOI18N
                    new Integer(nodes.length), ((DataObject)objects.get(0)).getNodeDelegate().getDisplayName());
            else if (objects.size() > 1)
                message = NbBundle.getMessage(ProjectExplorer.class, "MSG_ConfirmDeleteObjectsAndOtherObjects", //NOI18N
                    new Integer(nodes.length), new Integer(objects.size()));
            return message;
        }
    }
    
    /**
     * Leaf placeholder used as the root while no portfolio is open.
     */
    private static class BlankNode extends AbstractNode {
        public BlankNode() {
            super(Children.LEAF);
            setIconBase("com/sun/rave/project/resources/blank");
        }
    }
}
