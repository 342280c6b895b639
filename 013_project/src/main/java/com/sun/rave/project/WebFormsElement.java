/*
 * Supplies the project explorer's Web Pages node for a web application project, and the node tree
 * beneath it; the node is built only in the logical sparse view. FolderChildren turns the items of
 * a project folder, minus WEB-INF, into child nodes. It recomputes them whenever the project
 * reports a content change or a startPage property change. Each recomputation also hands the
 * items' data objects to the enclosing element and to the owning SourcesNode or ResourcesNode,
 * whose folder cookie uses them as search folders. The start page file gets a badge, and plain
 * subfolders send template requests to their parent node.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectContentChangeEvent;
import com.sun.rave.project.model.ProjectContentChangeListener;
import com.sun.rave.project.model.ProjectContentRenameEvent;
import com.sun.rave.project.model.ProjectElement;
import com.sun.rave.project.model.WebAppProject;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

/**
 * The web forms element of a web application project, showing its web
 * folder in the project explorer.
 *
 */
public class WebFormsElement implements ProjectElement {

    private   WebAppProject        project        = null;
    /**
     * Holds the array from the last createNodes call that built a node; it stays empty while the
     * view or parent does not qualify.
     */
    private   Node[]                expandedNodes  = new Node[0];
    /**
     * Loaded once for the class and shared by every start page icon.
     */
    private static Image   startPageBadge =
       Utilities.loadImage(
            "com/sun/rave/project/resources/startpagebadge.gif");
    private   DataObject[]          searchObjects  = null;

    /**
     * Constructor
     *
     * @param    project
     */
    public WebFormsElement(Project project) {
        this.project = (WebAppProject)project;
    }


    /**
     * Method to create the child nodes for this container element.
     *
     * @param     parent the parent ProjectElement
     *
     * @return    an array with one Web Page node
     *
     */
    public Node[] createNodes(ProjectElement parent) {
        ProjectExplorer       explorer         = null;
        ExplorerView          view             = null;

        //get the current explorer view
        explorer = ProjectExplorer.getInstance();
        view = explorer.getView();

        // Any other parent or view yields no nodes and leaves expandedNodes as it was.
        if ((parent instanceof WebAppProject) && (view == ExplorerView.LOGICAL_SPARSE)) {
            // The web folder comes from the parent passed in, not from the project given to the
            // constructor, which this local shadows.
            WebAppProject project = (WebAppProject)parent;
            GenericFolder webFolder = project.getWebFolder();
            DataObject data = ProjectFileSystem.getInstance().findDataObject(webFolder);
            // The single SourcesNode wraps the web folder's own node delegate and lists the
            // folder's items through FolderChildren.
            Node[] oneNode = new Node[] { new SourcesNode(data.getNodeDelegate(), webFolder) };
            expandedNodes = oneNode;
            return oneNode;
        }
        else {
            return new Node[0];
        }
    }

    public Node[] getExpandedNodes() {
        return expandedNodes;
    }

    /**
     * This field always reflects the folder that last refreshed its keys.
     */
    public void setSearchDataFolder(ArrayList folderContents) {
        // Each list element must be a DataObject, or the array copy throws ArrayStoreException.
        searchObjects = (DataObject[])folderContents.toArray(new DataObject[folderContents.size()]);
    }

    /**
     * One instance per SourcesNode or ResourcesNode; the keys are the folder's GenericItem objects
     * and each key becomes exactly one child node.
     */
    private class FolderChildren extends org.openide.nodes.Children.Keys implements
        ProjectContentChangeListener, PropertyChangeListener {

        private final GenericFolder folder;
        private final WebAppProject project;
        private DataObject[] searchFiles = null;

        public FolderChildren(GenericFolder folder) {
            this.folder = folder;
            // The folder must belong to a WebAppProject, otherwise this cast throws
            // ClassCastException.
            this.project = (WebAppProject)folder.getProjectFolder();
        }

        protected void addNotify() {
            // Keys are computed before the listeners are registered, so the first expansion shows
            // the current contents without waiting for an event.
            super.addNotify();
            updateKeys();
            project.addProjectContentChangeListener(this);
            project.addNonStaticPropertyChangeListener(this);
        }

        /**
         * All four content events recompute the keys from scratch instead of applying the change
         * carried by the event.
         */
        public void itemsAdded(ProjectContentChangeEvent event) {
            updateKeys();
            refresh();
        }

        public void itemsRemoved(ProjectContentChangeEvent event) {
            updateKeys();
            refresh();
        }

        public void itemsRenamed(ProjectContentRenameEvent event) {
            updateKeys();
            refresh();
        }

        public void classPathChanged(ProjectContentChangeEvent event) {
            updateKeys();
            refresh();
        }

        public void propertyChange(PropertyChangeEvent event) {
            // Only the start page matters here, because it decides which file node shows the
            // badge; other property changes are ignored.
            if(!event.getPropertyName().equals("startPage")){
                return;
            }

            updateKeys();
            refresh();
        }

        private void updateKeys() {
            Vector keys = new Vector(5);
            // list of data objects to send to the datafolder
            ArrayList searchFilesList = null;

            // work on a copy of the folder contents
            Object[] copyContents = folder.getContents().toArray();
            searchFilesList = new ArrayList();

            // For contents [WEB-INF, Page1.jsp, resources] the keys become [Page1.jsp, resources];
            // an item still gets a key when findDataObject returns null, but then stays out of the
            // search list.
            for(int i=0; i<copyContents.length; i++) {
                // hide the WEB-INF directory
                if( ((GenericItem)copyContents[i])
                        .getName().equals("WEB-INF"))
                    continue;

                // add the file to the search object
                keys.add(copyContents[i]);
                GenericItem item = (GenericItem)copyContents[i];
                DataObject dataObj = ProjectFileSystem.getInstance().findDataObject(item);
                if(dataObj!=null){
                    searchFilesList.add(dataObj);
                }
            }

            setKeys(keys.toArray());

            // send the files to datafolder search and replace
            // property
            setSearchDataFolder(searchFilesList);
            // The same data objects are kept here for the owning node's folder cookie.
            searchFiles = (DataObject[])searchFilesList.toArray(new DataObject[searchFilesList.size()]);
        }

        protected void removeNotify() {
            // Listeners are removed and keys cleared, so a collapsed node stops reacting to
            // project events and drops its child nodes.
            project.removeProjectContentChangeListener(this);
            project.removeNonStaticPropertyChangeListener(this);
            setKeys(Collections.EMPTY_SET);
            super.removeNotify();
        }

        protected Node[] createNodes(Object key) {
            Node result = null;
            GenericItem item = (GenericItem)key;
            // The node type depends on the item's own data object, which may differ from the one
            // findDataObject gave updateKeys; if it is missing, the item gets an InvalidNode.
            DataObject dob = item.getDataObject();

            if (dob == null) {
                // create an Invalid Node
                result = new InvalidNode(item, null);
            }
            else if (dob instanceof DataFolder) {
                // Only a folder named exactly resources gets a ResourcesNode, with its own
                // FolderChildren and template list; other folders become plain filter nodes.
                if (((GenericItem) key).getName().equals("resources")) {
                    // resources is a folder but we want a different node for
                    // it not the default folder node
                    result = new ResourcesNode(((DataObject)dob).getNodeDelegate(), (GenericFolder)item);
                }
                else {
                    Node node = ((DataObject)dob).getNodeDelegate();
                    result = new FilterNode(node) {
                        public Cookie getCookie(Class c) {
                            // use the parent's template filter while
                            // creating new templates
                            // Template filter requests go to the parent, so subfolders offer the
                            // same templates as the enclosing web folder or resources node.
                            if (org.openide.cookies.TemplateFilterCookie.class.isAssignableFrom(c)) {
                                Node parent = getParentNode();
                                if(parent!=null) {
                                    return parent.getCookie(c);
                                }
                            }
                            return super.getCookie(c);
                        }
                    };
                }
            }
            else {
                // overwrite the node to show the badge for the start page
                Node node = ((DataObject)dob).getNodeDelegate();
                result = new FilterNode(node) {
                    public Image getIcon(int type) {
                        Image icon = getOriginal().getIcon(type);
                        // Checked on every icon request; the == comparison badges only the very
                        // item object that getItem returns for the start page name.
                        boolean showBadge = item == project.getWebFolder().getItem(project.getStartPage());
                        if (showBadge)
                            icon = Utilities.mergeImages(icon, startPageBadge, icon.getWidth(null), icon.getHeight(null) - (startPageBadge.getHeight(null))+1 );
                        return icon;
                    }
                };
            }

            return new Node[] { result };
        }

    }

    private class ResourcesNode extends FilterNode {

        public ResourcesNode(Node delegate, GenericFolder folder) {
            super(delegate, new FolderChildren(folder));
            setValue("propertiesHelpID", "projrave_ui_elements_project_nav_node_prop_sheets_resources_node_props");
        }

        public String getDisplayName() {
            return NbBundle.getMessage(JavaSourcesElement.class, "LBL_Resources");
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("projrave_ui_elements_project_nav_resources_node");
        }

        public boolean canRename() {
            return false;
        }

        /**
         * Limits new-file templates in resources to the folder and Other entries listed. A
         * Container request is given this folder's search files when the delegate's cookie is a
         * DataFolder.
         */
        public Cookie getCookie (Class c) {
            if (org.openide.cookies.TemplateFilterCookie.class.isAssignableFrom(c)) {
                return ProjectUtil.createTemplateFilterCookie(
                    new String[] {
                        "Templates",
                        "Templates/Folder",
                        "Templates/Other",
                        "Templates/Other/stylesheet.css",
                        "Templates/Other/text.txt",
                        "Templates/Other/bookmark.url",
                        "Templates/Other/XMLWizard.xml",
                        "Templates/Other/emptyDTD.dtd",
                        "Templates/Other/xml_entity.ent"
                    }
                );
            }
            if (DataObject.Container.class.isAssignableFrom(c)) {
                Cookie res = super.getCookie(c);
                if (res instanceof DataFolder) {
                    // Until updateKeys has run, this folder's search list is null and the folder
                    // cookie is returned without search folders.
                    DataObject[] arr = ((FolderChildren)getChildren()).searchFiles;
                    if (arr != null) {
                        DataFolder dataFolder = (DataFolder)res;
                        dataFolder.setHasSearchFolders(true);
                        dataFolder.setSearchFolders(arr);
                        return res;
                    }
                }
            }
            return super.getCookie(c);
        }

    }

    private class SourcesNode extends FilterNode {

        public SourcesNode(Node delegate, GenericFolder folder) {
            super(delegate, new FolderChildren(folder));
            setValue("propertiesHelpID", "projrave_ui_elements_project_nav_node_prop_sheets_web_pages_node_props");
        }

        public String getDisplayName() {
            return NbBundle.getMessage(JavaSourcesElement.class, "LBL_WebForms");
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("projrave_ui_elements_project_nav_webforms_node");
        }

        public boolean canRename() {
            return false;
        }

        /**
         * Offers page, HTML, fragment and applet templates for the web folder; plain subfolders
         * reach this filter through their getCookie delegation to the parent.
         */
        public Cookie getCookie (Class c) {
            if (org.openide.cookies.TemplateFilterCookie.class.isAssignableFrom(c)) {
                return ProjectUtil.createTemplateFilterCookie(
                    new String[] {
                        "Templates",
                        "Templates/Folder",
                        "Templates/webapps",
                        "Templates/webapps/Page.jsp",
                        "Templates/webapps/html.html",
                        "Templates/webapps/redirect.html",
                        "Templates/webapps/PageFragment.jspf",
                        "Templates/Classes",
                        "Templates/Classes/Applet.java",
                        "Templates/Classes/JApplet.java"
                    }
                );
            }
            if (DataObject.Container.class.isAssignableFrom(c)) {
                Cookie res = super.getCookie(c);
                // When search files are known, the delegate's DataFolder is marked as having
                // search folders and given them before it is returned; otherwise the delegate's
                // plain cookie is returned.
                if (res instanceof DataFolder) {
                    DataObject[] arr = ((FolderChildren)getChildren()).searchFiles;
                    if (arr != null) {
                        DataFolder dataFolder = (DataFolder)res;
                        dataFolder.setHasSearchFolders(true);
                        dataFolder.setSearchFolders(arr);
                        return res;
                    }
                }
            }
            return super.getCookie(c);
        }

        // remove the delete action from this node
        public Action[] getActions(boolean context) {
            // Copies the delegate's actions and drops DeleteAction if present, so the Web Pages
            // node offers no delete; canRename already refuses renaming.
            Action[] res = super.getActions(context);
            List actions = new ArrayList(Arrays.asList(res));
            SystemAction deleteAction =
                SystemAction.get(
                org.openide.actions.DeleteAction.class);
            if (deleteAction != null && actions.contains(deleteAction)) {
                actions.remove(deleteAction);
            }
            return (Action[])actions.toArray(
                        new Action[0]);
        }

    }
}
