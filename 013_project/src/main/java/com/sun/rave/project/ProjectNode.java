/*
 * Presents a web application project model as an explorer tree node, with children built by
 * ProjectChildren from the same project and view. The constructor copies icon, names and path from
 * the model, gives the model a back-reference to the node, puts the project's web DataFolder and a
 * customizer cookie into the cookie set, and subscribes to model property changes. getCookie asks
 * the model before the node's own cookie set, and attaches any search folders stored by
 * setDataFolderCookie to a returned DataFolder. findProjectNode maps a selection in either
 * explorer mode back to a ProjectNode, createSheet exposes model getters and setters as editable
 * properties, and destroy drops the model subscription.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.model.WebAppProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Acts as both the visual node and a listener on its own project model, so a single instance must
 * be registered and unregistered with the same model object.
 */
public class ProjectNode extends AbstractNode implements PropertyChangeListener {
    
    private final Project project;
    private final ExplorerView view;
    /**
     * Folders for search, null until setDataFolderCookie is called; while null, getCookie returns
     * DataFolder cookies untouched.
     */
    private DataObject[] searchOjbects = null;
    
    public ProjectNode(final Project project, final ExplorerView view) {
        // The children object is built from the constructor arguments because super must run
        // before the fields below are assigned.
        super(new ProjectChildren(project,view));
        
        // init vars
        this.project = (Project)project;
        this.view = view;
        
        // set icon, name, etc.
        setIconBase(this.project.getIconBase());
        setName(this.project.getName());
        setDisplayName(this.project.getDisplayName());
        setShortDescription(this.project.getAbsolutePath());
        // The model keeps a reference to this node, so code holding only the model can reach its
        // node once construction gets past this line.
        this.project.setNode(this);
        
        // set help id
        this.setValue("propertiesHelpID", "projrave_ui_elements_project_nav_node_prop_sheets_project_node_props"); // NOI18N
        
        // Precondition: the project must actually be a WebAppProject, otherwise this cast throws
        // ClassCastException and no node is created.
        GenericFolder gf = ((WebAppProject) project).getWebFolder();
        DataFolder df = (DataFolder) ProjectFileSystem.getInstance().
                findDataObject(gf);
        // A missing folder is only logged; the node still works, but no DataFolder cookie from the
        // cookie set backs it.
        if (df == null) {
            ProjectUtil.println("ProjectNode sez: Can't find default source "
                    + "DataFolder for " + project);
        } else {
            getCookieSet().add(df);
        }
        
        // Customizer code can fetch the project model through this cookie without knowing about
        // ProjectNode.
        getCookieSet().add(new ProjectCustomizerCookie() {
            public ProjectFolder getModel() {
                return project;
            }
        });
        
        // Listen for changes to the underlying model
        ((Project) project).addPropertyChangeListener(this);
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
        // Only project renames are reflected; every other model property change leaves the node's
        // names and tooltip as they are.
        if (evt.getPropertyName().equals("projectName")) { // NOI18N
            // Change the node names based on the new project name
            setName(project.getName());
            setDisplayName(project.getDisplayName());
        }
    }
    
    public Node.Cookie getCookie(Class type) {
        // Cookies supplied by the model win; the node's cookie set, holding the web DataFolder and
        // customizer cookie, is consulted only when the model returns null.
        Node.Cookie c = project.getCookie(type);
        if(c == null) {
            c = super.getCookie(type);
        }
        
        // For example, a request for DataFolder.class, which implements DataObject.Container,
        // after setDataFolderCookie stored two folders returns the web DataFolder with search
        // folders switched on and set to those two. The folder object itself is changed, so the
        // setting stays on it after this call.
        if (DataObject.Container.class.isAssignableFrom(type)) {
            if (c != null && c instanceof DataFolder && searchOjbects != null) {
                DataFolder df = (DataFolder) c;
                df.setHasSearchFolders(true);
                df.setSearchFolders(searchOjbects);
            }
        }
        return c;
    }
    
    /**
     * The array is only stored here; it takes effect on the next getCookie call for a container
     * type.
     */
    public void setDataFolderCookie(DataObject[] searchOjbects) {
        this.searchOjbects = searchOjbects;
    }
    
    public com.sun.rave.project.model.Project getModel() {
        return (com.sun.rave.project.model.Project)project;
    }
    
    /**
     * Null entries become separators in the node's popup menu, and array order is menu order.
     */
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(com.sun.rave.project.actions.ChangeViewAction.class),
            SystemAction.get(com.sun.rave.project.actions.AddAction.class),
            null,
            SystemAction.get(org.openide.actions.FindAction.class),
            null,
            SystemAction.get(com.sun.rave.project.actions.BuildAction.class),
            SystemAction.get(com.sun.rave.project.actions.ExecuteProjectAction.class),
            SystemAction.get(com.sun.rave.project.actions.DebugProjectAction.class),
            SystemAction.get(com.sun.rave.project.actions.CleanProjectAction.class),
            SystemAction.get(com.sun.rave.project.actions.AddNewItemAction.class),
            null,
            SystemAction.get(com.sun.rave.project.actions.RenameProjectAction.class),
            SystemAction.get(com.sun.rave.project.actions.CopyProjectAction.class),
            SystemAction.get(com.sun.rave.project.actions.SaveAsTemplateAction.class),
            SystemAction.get(com.sun.rave.project.actions.DeleteProjectAction.class),
            null,
            SystemAction.get(com.sun.rave.project.actions.ExportWarAction.class),
        };
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_project_nav_webapp_node"); // NOI18N
    }
    
    /**
     * Only the first activated node is examined. In project mode it is returned directly;
     * otherwise its DataObject's file is matched against every project in the portfolio, and the
     * matching ProjectNode is looked up among the portfolio node's children.
     */
    public static Node findProjectNode(Node[] activatedNodes) {
        Node projectNode = null;
        
        // An empty selection has no project node.
        if (activatedNodes.length == 0) {
            return null;
        }
        
        if (activatedNodes[0] instanceof ProjectNode) {
            // We are in Project mode
            return activatedNodes[0];
        }
        
        // Must be in files mode, so find the correct ProjectNode
        DataObject obj = (DataObject)
        activatedNodes[0].getCookie(org.openide.loaders.DataObject.class);
        if (obj != null) {
            FileObject folder;
            if ((folder = obj.getPrimaryFile()) == null) {
                // No primary file behind the cookie
                return null;
            }
            // Files that are not on disk have no java.io.File, so no path can be matched against
            // the projects.
            File current = FileUtil.toFile(folder);
            if (current == null) {
                // return to preserve previously set projectnode
                return null;
            }
            
            int i;
            Portfolio portfolio;
            
            if ((portfolio = ProjectManager.getInstance().getPortfolio()) == null) {
                return null;
            }
            
            Project[] projects = portfolio.getProjects();
            // The loop does not stop at the first match: when several projects claim the path, the
            // last matching project in portfolio order that has a node among the portfolio
            // children is the one returned.
            for (i = 0; i < projects.length; i++) {
                if (projects[i].findByAbsolutePath(
                        current.getAbsolutePath()) != null) {
                    
                    // Found correct project for current node, look up its
                    // node among the portfolio's children
                    Node[] portfolioNodes = ((ProjectExplorer)
                    ProjectExplorer.getDefault()).
                            getPortfolioNode().getChildren().getNodes();
                    
                    for (int k = 0; k < portfolioNodes.length; k++) {
                        if (portfolioNodes[k] instanceof ProjectNode) {
                            ProjectNode pn = (ProjectNode)portfolioNodes[k];
                            // Models are compared by identity, so a node is found only if it wraps
                            // the very Project instance held by the portfolio.
                            if (pn.getModel() == projects[i]) {
                                projectNode = pn;
                            }
                        }
                    }
                }
            }
        }
        
        // Null when the selection has no DataObject, or no project contains the file, or no
        // ProjectNode wraps the matching project.
        return projectNode;
    }
    
    protected Sheet createSheet() {
        // The inherited sheet may lack a properties set, so one is created and added before
        // properties are put into it.
        Sheet sheet = super.createSheet();
        Sheet.Set properties = sheet.get(Sheet.PROPERTIES);
        if (properties == null) {
            properties = Sheet.createPropertiesSet();
            sheet.put(properties);
        }
        try {
            // Each Reflection property binds to a getter and setter pair looked up by name on the
            // project's class. If one is missing, the exception jumps to the catch below, leaving
            // properties already added in place and skipping the rest.
            PropertySupport.Reflection prop =
                    new PropertySupport.Reflection(project, String.class,
                    "getProjectName", "setProjectName"); // NOI18N
            // This name is the same string propertyChange checks when it refreshes the node's
            // names.
            prop.setName("projectName"); // NOI18N
            prop.setDisplayName(NbBundle.getMessage(WebAppProject.class,
                    "PROP_PROJECT_NAME")); // NOI18N
            prop.setShortDescription(NbBundle.getMessage(WebAppProject.class,
                    "HINT_PROP_PROJECT_NAME")); // NOI18N
            properties.put(prop);
            
            prop = new PropertySupport.Reflection(project, String.class,
                    "getShortDescription", "setShortDescription"); // NOI18N
            prop.setName("shortDesc"); // NOI18N
            prop.setDisplayName(NbBundle.getMessage(WebAppProject.class,
                    "PROP_SHORT_DESC")); // NOI18N
            prop.setShortDescription(NbBundle.getMessage(WebAppProject.class,
                    "HINT_PROP_SHORT_DESC")); // NOI18N
            properties.put(prop);
            
            prop = new PropertySupport.Reflection(project, String.class,
                    "getContextPath", "setContextPath"); // NOI18N
            prop.setName("contextPath"); // NOI18N
            prop.setDisplayName(NbBundle.getMessage(WebAppProject.class,
                    "PROP_CONTEXT_PATH")); // NOI18N
            prop.setShortDescription(NbBundle.getMessage(WebAppProject.class,
                    "HINT_PROP_CONTEXT_PATH")); // NOI18N
            properties.put(prop);
            
            prop = new PropertySupport.Reflection(project, String.class,
                    "getStartPage", "setStartPage"); // NOI18N
            prop.setName("startPage"); // NOI18N
            prop.setDisplayName(NbBundle.getMessage(WebAppProject.class,
                    "PROP_START_PAGE")); // NOI18N
            prop.setShortDescription(NbBundle.getMessage(WebAppProject.class,
                    "HINT_PROP_START_PAGE")); // NOI18N
            properties.put(prop);
            
            prop = new PropertySupport.Reflection(project, String.class,
                    "getProjectDefaultLocale", "setProjectDefaultLocale"); // NOI18N
            // Locale and encoding properties use custom editors instead of a plain text field.
            prop.setPropertyEditorClass(com.sun.rave.project.ui.DefaultLocalePropertyEditor.class);
            prop.setName("defaultLocale"); // NOI18N
            prop.setDisplayName(NbBundle.getMessage(WebAppProject.class,
                    "PROP_DEFAULT_LOCALE")); // NOI18N
            prop.setShortDescription(NbBundle.getMessage(WebAppProject.class,
                    "HINT_PROP_DEFAULT_LOCALE")); // NOI18N
            properties.put(prop);
            
            prop = new PropertySupport.Reflection(project, String.class,
                    "getProjectDefaultEncoding", "setProjectDefaultEncoding"); // NOI18N
            prop.setPropertyEditorClass(com.sun.rave.project.ui.DefaultEncodingPropertyEditor.class);
            prop.setName("defaultEncoding"); // NOI18N
            prop.setDisplayName(NbBundle.getMessage(WebAppProject.class,
                    "PROP_DEFAULT_ENCODING")); // NOI18N
            prop.setShortDescription(NbBundle.getMessage(WebAppProject.class,
                    "HINT_PROP_DEFAULT_ENCODING")); // NOI18N
            properties.put(prop);
            
            prop = new PropertySupport.Reflection(project, String.class,
                    "getSupportedLocales", "setSupportedLocales"); // NOI18N
            prop.setPropertyEditorClass(com.sun.rave.project.ui.SupportedLocalesPropertyEditor.class);
            prop.setName("supportedLocales"); // NOI18N
            prop.setDisplayName(NbBundle.getMessage(WebAppProject.class,
                    "PROP_SUPPORTED_LOCALES")); // NOI18N
            prop.setShortDescription(NbBundle.getMessage(WebAppProject.class,
                    "HINT_PROP_SUPPORTED_LOCALES")); // NOI18N
            properties.put(prop);
            
            prop = new PropertySupport.Reflection(project, String.class,
                    "getSupportedEncodings", "setSupportedEncodings"); // NOI18N
            prop.setPropertyEditorClass(com.sun.rave.project.ui.SupportedEncodingsPropertyEditor.class);
            prop.setName("supportedEncodings"); // NOI18N
            prop.setDisplayName(NbBundle.getMessage(WebAppProject.class,
                    "PROP_SUPPORTED_ENCODINGS")); // NOI18N
            prop.setShortDescription(NbBundle.getMessage(WebAppProject.class,
                    "HINT_PROP_SUPPORTED_ENCODINGS")); // NOI18N
            properties.put(prop);
        } catch (Exception e) {
            // Failure is reported only at informational level and printed; the partly filled sheet
            // is still returned.
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            ProjectUtil.println("createSheet exception: " + e); // NOI18N
        }
        
        return sheet;
    }
    
    public void destroy() throws IOException {
        ((Project) project).removePropertyChangeListener(this);
        super.destroy();
    }
}
