package com.sun.rave.project;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectContentChangeEvent;
import com.sun.rave.project.model.ProjectContentChangeListener;
import com.sun.rave.project.model.ProjectContentRenameEvent;
import com.sun.rave.project.model.ProjectElement;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.model.WebAppProject;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

/**
 * Creates the navigation and managed beans nodes for web application projects
 * 
 */
public class NavigationElement implements ProjectElement {
    // The project delegate associated with this element
    //
    private Project project = null;
    
    // The nodes which are expanded by default
    //
    private Node[] expandedNodes = new Node[0];
    
    // Various icons for different child nodes
    //
    private static Image navIcon = Utilities.loadImage("com/sun/rave/project/resources/navigation.png"); //NOI18N
    private static Image manBeansIcon = Utilities.loadImage("com/sun/rave/project/resources/managedbean.png"); //NOI18N

    /**
     * Creates a new instance of NavigationElement.
     * 
     * @param project the project delegate 
     */
    public NavigationElement(Project project) {
        this.project = project;
    }
    
    /**
     * Returns an array of nodes for this element
     * 
     * @param container  the project whose element is being queried 
     * @return an array of nodes for this element
     */
    public Node[] createNodes(ProjectElement container) {
        Node[] nodes = null;
        ExplorerView view = ProjectExplorer.getInstance().getView();
        
        // The Navigation node is only shown in the logical view in the NB 
        // integration
        //
        if (container instanceof WebAppProject && view == ExplorerView.LOGICAL_SPARSE) {
            WebAppProject prj = (WebAppProject)container;
            ArrayList<ConfigFileNode> list = new ArrayList<ConfigFileNode>(2);
            // Each config file node is added only when its data object exists, so the result can
            // hold zero, one or two nodes.
            GenericItem item = prj.getWebFolder().getItem("WEB-INF/navigation.xml"); //NOI18N
            DataObject ob = ProjectFileSystem.getInstance().findDataObject(item);
            if (ob != null) {
                // Sets the display name on the shared delegate node itself, not only on the filter
                // node wrapped around it.
                ob.getNodeDelegate().setDisplayName(NbBundle.getMessage(NavigationElement.class, "LBL_Navigation")); //NOI18N
                Node delegate = ob.getNodeDelegate();
                if (delegate instanceof AbstractNode) {
                    ((AbstractNode)delegate).setIconBase("com/sun/rave/project/resources/navigation"); //NOI18N
                }
                FileObject fileObject = ob.getPrimaryFile();
                try{
                    // Marks the file so its display name is preferred; a failure here is only
                    // logged at informational level.
                    fileObject.setAttribute("RaveHackPreferDisplayName", Boolean.TRUE);
                } catch (IOException ex) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);
                }
                
                ConfigFileNode navNode = new ConfigFileNode(ob.getNodeDelegate(), 
                                                            NbBundle.getMessage(NavigationElement.class, "LBL_Navigation"), //NOI18N
                                                            navIcon,
                                                            "projrave_ui_elements_project_nav_pagenav_node", //NOI18N
                                                            "projrave_ui_elements_project_nav_node_prop_sheets_page_nav_node_props"); //NOI18N
                list.add(navNode);
            }
            GenericItem beansItem = prj.getWebFolder().getItem("WEB-INF/managed-beans.xml"); //NOI18N
            DataObject beansOb = ProjectFileSystem.getInstance().findDataObject(beansItem);
            if (beansOb != null) {
                ConfigFileNode beansNode = new ConfigFileNode(beansOb.getNodeDelegate(), 
                                                              NbBundle.getMessage(NavigationElement.class, "LBL_ManagedBeans"), //NOI18N
                                                              manBeansIcon,
                                                              "projrave_ui_elements_project_nav_man_beans_node", //NOI18N
                                                              "projrave_ui_elements_project_nav_node_prop_sheets_man_beans_node_props"); //NOI18N
                list.add(beansNode);
            }
            nodes = (Node[])list.toArray(new Node[list.size()]);
            // Every node created here is also reported as expanded by default. Other views leave
            // the previous array as it was.
            expandedNodes = nodes;
        } else {
            nodes = new Node[0];
        }
        
        return nodes;
    }
    
    /**
     * Returns an array of nodes which are expanded by default
     * 
     * @return an array of nodes which are expanded by default
     */
    public Node[] getExpandedNodes() {
        return expandedNodes;
    }
    
    // A generic node used for nodes in the navigation section
    //
    private class ConfigFileNode extends FilterNode {
        private String displayName = null;
        private String helpID = null;
        private Image icon = null;
        
        /**
         * Creates a new instance of ConfigFileNode.
         *
         * @param original Node to filter
         * @param displayName the display name for the node
         * @param icon the icon for the node
         * @param helpId the help id for the node
         * @param propertiesHelpId the properties help id for the node
         */        
        public ConfigFileNode(Node original, String displayName, Image icon, String helpId, String propertiesHelpId) {
            super(original);
            this.displayName = displayName;
            this.helpID = helpId;
            this.icon = icon;
            setValue("propertiesHelpID", propertiesHelpId); //NOI18N
        }
        
        /**
         * Returns the display name for this node
         * 
         * @return the display name for this node
         */
        public String getDisplayName() {
            return displayName;
        }
        
         /**
          * Returns the help context for this node
          * 
          * @return the help context for this node
          */
        public org.openide.util.HelpCtx getHelpCtx() {
            return new HelpCtx(helpID);
        }
        
        /**
         * Returns whether this node can be renamed
         * 
         * @return true if this node can be renamed
         */
        public boolean canRename() {
            return false;
        }
        
        /**
         * Returns whether this node can be deleted
         * 
         * @return true if this node can be deleted
         */
        public boolean canDestroy() {
            return false;
        }
        
        /**
         * Returns whether this node can be cut
         * 
         * @return true if this node can be cut
         */
        public boolean canCut() {
            return false;
        }
        
        /**
         * Returns an icon for this node
         * 
         * @return an icon for this node
         */
        public Image getIcon(int type) {
            // Falls back to the original node's icon when no icon was given.
            if (icon == null) {
                return super.getIcon(type);
            } else {
                return icon;
            }
        }
        
        /**
         * Gets actions associated with this node, without the Delete action
         * 
         * @return actions associated with this node
         */
        public Action[] getActions(boolean context) {
            Action[] base = super.getActions(context);
            List<Action> actions = new ArrayList<Action>(Arrays.asList(base));

            Action deleteAction = SystemAction.get(org.openide.actions.DeleteAction.class);

            if (deleteAction != null && actions.contains(deleteAction)) {
                actions.remove(deleteAction);
            }
            return (Action[])actions.toArray(new Action[0]);
        }
    }
    
    private class SourcesNode extends FilterNode {
        public SourcesNode(Node original, GenericFolder folder) {
            super(original, new FolderChildren(folder));
        }
        public String getDisplayName() {
            // The label is read from the JavaSourcesElement bundle.
            return NbBundle.getMessage(JavaSourcesElement.class, "LBL_Navigation");//NOI18N
        }
    }
    
    private class FolderChildren extends org.openide.nodes.Children.Keys implements ProjectContentChangeListener {
        private final GenericFolder folder;
        private final ProjectFolder project;
        
        /**
         * Creates a new instance of FolderChildren
         */
        public FolderChildren(GenericFolder folder) {
            this.folder = folder;
            project = folder.getProjectFolder();
        }
        
        /**
         * Adds the listeners for this node
         */
        protected void addNotify() {
            super.addNotify();
            updateKeys();
            project.addProjectContentChangeListener(this);
        }
        
        /**
         * Called when items are added to the project
         */
        public void itemsAdded(ProjectContentChangeEvent event) {
           updateKeys();
           refresh();
        }
        
        /**
         * Called when items are removed from the project
         */
        public void itemsRemoved(ProjectContentChangeEvent event) {
           updateKeys();
           refresh();
        }
        
        /**
         * Called when items are renamed within the project
         */
        public void itemsRenamed(ProjectContentRenameEvent event) {
           updateKeys();
           refresh();
        }
        
        /**
         * Called when a class path changes
         */
        public void classPathChanged(ProjectContentChangeEvent event) {
        }
        
        private void updateKeys() {
            Vector<GenericItem> vector = new Vector<GenericItem>(5);
            Object[] objects = folder.getContents().toArray();
            for (int i = 0; i < objects.length; i++) {
                // Only items whose name ends with "navigation.xml" become keys.
                if (((GenericItem)objects[i]).getName().endsWith("navigation.xml")) {
                    vector.add((GenericItem)objects[i]);
                }
            }
            setKeys(vector.toArray());
        }
        
        /**
         * Removes the listeners for this node
         */
        protected void removeNotify() {
            project.removeProjectContentChangeListener(this);
            setKeys(Collections.EMPTY_SET);
            super.removeNotify();
        }
        
        /**
         * Creates nodes for this child
         * 
         * @param object the object to use to created the requested node
         * @return the node associated with the given object
         */
        protected org.openide.nodes.Node[] createNodes(Object object) {
            Node node = null;
            GenericItem item = (GenericItem)object;
            DataObject ob = item.getDataObject();
            
            if (ob == null) {
                node = new InvalidNode(item, null);
            } else {
                node = new FilterNode(ob.getNodeDelegate());
            }
            return new Node[] { node };
        }
    }
}
