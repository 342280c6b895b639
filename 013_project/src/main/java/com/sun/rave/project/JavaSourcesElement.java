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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Creates a Java source node for any WebAppProject
 * 
 */
public class JavaSourcesElement implements ProjectElement {
    // The project delegate associated with this element
    //
    private Project project = null;
    
    /**
     * Creates a new instance of JavaSourcesElement.
     * 
     * @param project the project delegate 
     */
    public JavaSourcesElement(Project project) {
        this.project = project;
    }
    
    /**
     * Returns an array of nodes for this element
     * 
     * @param container  the project whose element is being queried 
     * @return an array of nodes for this element
     */
    public Node[] createNodes(ProjectElement container) {
        // Returns one Java Sources node for a web application project in the sparse logical view,
        // and an empty array in every other case.
        Node[] nodes = null;
        ExplorerView view = ProjectExplorer.getInstance().getView();
        
        // The Java Sources folder is only shown in the logical 
        // view in the NB integration
        //
        if (container instanceof WebAppProject && view == ExplorerView.LOGICAL_SPARSE) {
            GenericFolder src = ((WebAppProject)container).getSrcFolder();
            // The node is built from the data object found for the source folder; no null check is
            // made before its delegate is used.
            DataObject ob = ProjectFileSystem.getInstance().findDataObject(src);
            nodes = new Node[] { new SourcesNode(ob.getNodeDelegate(), src) };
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
        return new Node[0];
    }
    
    // The Java Sources node which holds all the Java packages/classes
    //
    private class SourcesNode extends org.openide.nodes.FilterNode {
        /**
         * Creates a new instance of SourcesNode.
         *
         * @param original Node to filter
         * @param folder the folder this node represents
         */
        public SourcesNode(Node original, GenericFolder folder) {
            // Children come from the project folder's contents rather than from the original node,
            // so the tree follows project membership.
            super(original, new FolderChildren(folder));
            setValue("propertiesHelpID", "projrave_ui_elements_project_nav_node_prop_sheets_java_sources_node_props"); //NOI18N
        }
        
        /**
         * Returns the display name for this node
         * 
         * @return the display name for this node
         */
        public String getDisplayName() {
            return NbBundle.getMessage(com.sun.rave.project.JavaSourcesElement.class, "LBL_JavaSources"); //NOI18N
        }
        
        /**
         * Returns the help context for this node
         * 
         * @return the help context for this node
         */
        public org.openide.util.HelpCtx getHelpCtx() {
            return new HelpCtx("projrave_ui_elements_project_nav_java_sources_node"); //NOI18N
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
         * Gets cookies registered for this node
         * 
         * @param clazz the type of cookie being queried 
         * @return a cookie of the requested type
         */
        public Cookie getCookie(Class clazz) {
            if (org.openide.cookies.TemplateFilterCookie.class.isAssignableFrom(clazz)) {
                // Limits the New-from-template choices under this node to these class and bean
                // templates.
                String[] templates = {
                    "Templates",  //NOI18N
                    "Templates/Classes",  //NOI18N
                    "Templates/Classes/Package",  //NOI18N
                    "Templates/Classes/Class.java",  //NOI18N
                    "Templates/Classes/Interface.java",  //NOI18N
                    "Templates/Classes/Exception.java",  //NOI18N
                    "Templates/Classes/properties.properties",  //NOI18N
                    "Templates/Beans",  //NOI18N
                    "Templates/Beans/Bean.java",  //NOI18N
                    "Templates/Beans/SessionBean.java",  //NOI18N
                    "Templates/Beans/ApplicationBean.java",  //NOI18N
                    "Templates/Beans/BeanInfo.java",  //NOI18N
                    "Templates/Beans/BeanInfoNoIcon.java"  //NOI18N
                };
                return ProjectUtil.createTemplateFilterCookie(templates);
            } else {
                return super.getCookie(clazz);
            }
        }
        
        // Removes the Delete action from the actions of this node
        public Action[] getActions(boolean context) {
            // Copies the actions into a mutable list, because the array returned by the superclass
            // cannot be shrunk in place.
            Action[] base = super.getActions(context);
            List<Action> actions = new ArrayList<Action>(Arrays.asList(base));

            Action deleteAction = SystemAction.get(org.openide.actions.DeleteAction.class);

            // The DeleteAction singleton is removed only if it is present, so a node without a
            // Delete action is returned unchanged.
            if (deleteAction != null && actions.contains(deleteAction)) {
                actions.remove(deleteAction);
            }
            return (Action[])actions.toArray(new Action[0]);
        }
    }
    
    /**
     * Keeps one key per item in the folder and rebuilds the keys on any content change while the
     * node is expanded.
     */
    private class FolderChildren extends org.openide.nodes.Children.Keys implements ProjectContentChangeListener {
        private final GenericFolder folder;
        private final ProjectFolder project;
        
        /**
         * Creates a new instance of FolderChildren.
         * 
         * @param folder the project folder to build children for  
         */
        public FolderChildren(GenericFolder folder) {
            this.folder = folder;
            project = folder.getProjectFolder();
        }
        
        /**
         * Adds the listeners for this node
         */
        protected void addNotify() {
            // Keys are filled before the listener is registered, so the first events refresh an
            // already populated list.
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
           updateKeys();
           refresh();
        }
        
        private void updateKeys() {
            // Every current item becomes a key; an empty folder gives no children.
            setKeys(folder.getContents().toArray());
        }
        
        /**
         * Removes the listeners for this node
         */
        protected void removeNotify() {
            // The listener is removed before the keys are cleared, so no event refills keys for a
            // collapsed node.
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
            
            // An item without a data object is still shown, as an InvalidNode, instead of being
            // dropped.
            if (ob == null) {
                node = new InvalidNode(item, null);
            } else {
                // Folders become package nodes, which control delete and cut; files keep their
                // original node behaviour behind a plain filter.
                if (ob instanceof DataFolder) {
                    node = new JavaPackageNode(item, ob.getNodeDelegate());
                } else {
                    node = new FilterNode(ob.getNodeDelegate());
                }
            }
            return new Node[] { node };
        }
    }
    
    // A Node which represents a Java package
    //
    public class JavaPackageNode extends FilterNode {
        GenericItem item = null;
        
        /**
         * Creates a new instance of JavaPackageNode.
         * 
         * @param item the item this node represents 
         * @param original the original node to wrap
         */
        public JavaPackageNode(GenericItem item, Node original) {
            super(original);
            this.item = item;
        }
        
        /**
         * Returns whether this node can be destroyed
         * 
         * @return true if this node can be destroyed
         */
        public boolean canDestroy() {
            return allowDelete();
        }
        
        /**
         * Returns whether this node can be cut
         * 
         * @return true if this node can be cut
         */
        public boolean canCut() {
            return allowDelete();
        }
        
        /**
         * Determines whether this node can be deleted
         * 
         * @return true if the node can be deleted
         */
        public boolean allowDelete() {
            // Every package can be deleted or cut except the backing folder of a web application
            // project.
            boolean allowed = true;
            Project project = item.getProject();
            // Do not allow deleting the backing folder
            if (project instanceof WebAppProject) {
                GenericFolder template = ((WebAppProject)project).getBackingFolder();
                // Compared by identity, so only that exact folder instance is protected.
                allowed = item != template;
            }
            return allowed;
        }
        
        /**
         * Gets cookies registered for this node
         * 
         * @param clazz the type of cookie being queried 
         * @return a cookie of the requested type
         */
        public Cookie getCookie(Class clazz) {
            // Template filtering is delegated to the parent node so that packages show the same
            // template list as the Java Sources node.
            if (org.openide.cookies.TemplateFilterCookie.class.isAssignableFrom(clazz)) {
                Node parent = getParentNode();
                if (parent != null) {
                    return parent.getCookie(clazz);
                }
            }
            return super.getCookie(clazz);
        }
    }
}
