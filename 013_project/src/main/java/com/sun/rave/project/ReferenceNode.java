package com.sun.rave.project;

import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectContentChangeEvent;
import com.sun.rave.project.model.ProjectContentChangeListener;
import com.sun.rave.project.model.ProjectContentRenameEvent;
import com.sun.rave.project.model.Reference;
import com.sun.rave.project.model.SymbolicPath;

import java.io.File;
import java.util.Collections;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.JarFileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public class ReferenceNode extends AbstractNode {
    
    private LibraryReference model;
    
    /**
     * Create a new ReferenceNode.
     * @param ref Reference to create node for.
     */
    public ReferenceNode(Reference ref) {
        // The child list is built from the same reference before the cast below, so a reference
        // that is not a LibraryReference fails in LibraryList first with a ClassCastException.
        super(new LibraryList(ref));
        model = (LibraryReference)ref;
        setIconBase("com/sun/rave/project/resources/reference");
        setDefaultAction(SystemAction.get(
                org.openide.actions.PropertiesAction.class));
        setName(model.getName());
        setDisplayName(getI18nName(ref));
        // The tooltip is set only when the reference has a symbolic path; otherwise the node keeps
        // no short description.
        String path = model.getSymbolicPath().getSymbolicPath();
        if (path != null)
            setShortDescription(path);
        
        // Registers this node on the model so the reference can find the node that shows it.
        model.setNode(this);
        
        // Exposes the reference through ItemCookie so generic actions can reach the model item
        // from the node.
        getCookieSet().add(new ItemCookie() {
            public GenericItem getItem() { return model; }
        });
    }
    
    /** Gets the internationalized name of the reference. If the name is not
     * defined in the Bundle, it returns the reference's own name. Tokens
     * are used in .properties like that: LIBREF_abc_def - where "abc def" is the 
     * reference's name
     * @param lib Reference for which to get the name.
     * @return Internationalized name.
     */
    private String getI18nName(Reference lib) {
        // Spaces become underscores to form the bundle key, so a reference named "abc def" looks
        // up LIBREF_abc_def.
        String pattern = new StringBuffer()
            .append("LIBREF_")
            .append(lib.getName().replaceAll(" ", "_"))
            .toString();
        String result;
        try {
	    result = NbBundle.getMessage(ReferenceNode.class, pattern);
        } catch (Exception e) {
            result = model.getName();
        }
        return result;
    }
    
    /** Creates actions for the node. Some of them will be displayed in the
     * context menu
     * @return an array with the actions
     */
    protected SystemAction[] createActions() {
        // The null entry is a separator between the edit and remove actions in the context menu.
        return new SystemAction[]{
	    SystemAction.get(com.sun.rave.project.actions.EditReferenceAction.class),
            null,
	    SystemAction.get(com.sun.rave.project.actions.RemoveReferenceAction.class)
        };
    }
    
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP; 
    }
    
    /**
     * Shows a class path entry by its symbolic path, with the resolved path as tooltip, while
     * keeping the behaviour of the wrapped jar root node.
     */
    private static class StringNode extends FilterNode {
        public StringNode(SymbolicPath path, Node original) {
            super(original);
            setDisplayName(path.getSymbolicPath());
            setShortDescription(path.getResolvedPath());
        }
    }
    
    /**
     * Children of a reference node: one child per class path entry, refreshed whenever the
     * project's content or class path changes.
     */
    public static class LibraryList extends org.openide.nodes.Children.Keys 
	    implements ProjectContentChangeListener {
        
        private final LibraryReference libRef;
        
        public LibraryList(Reference ref) {
            libRef = (LibraryReference)ref;
        }
	
        /** Notifies this children object that the node has been assigned to 
	 * a parent node. 
	 */
        protected void addNotify() {
            super.addNotify();
            // Keys are set before listening; events that arrive earlier are not seen, but the keys
            // already reflect the current state.
            updateKeys();
            // A reference not attached to a project gets its keys once and is never refreshed.
            if (libRef.getProject() != null)
                libRef.getProject().addProjectContentChangeListener(this);
        }
	
	private void updateKeys() {
	    setKeys(libRef.getClassPaths());
	}
	
        /** Notifies this children object that the node has been removed
         * from a parent.
         */
        protected void removeNotify() {
            // Clearing keys before the superclass call releases every child node.
            setKeys(Collections.EMPTY_SET);
            super.removeNotify(); // clenaup children
            if (libRef.getProject() != null)
                libRef.getProject().removeProjectContentChangeListener(this);
        }
        
        public void itemsAdded(ProjectContentChangeEvent evt) {
            updateKeys();
            refresh();
        }
        
        public void itemsRemoved(ProjectContentChangeEvent evt) {
            updateKeys();
            refresh();
        }
        
        public void itemsRenamed(ProjectContentRenameEvent evt) {
            updateKeys();
            refresh();
        }
        
        public void classPathChanged(ProjectContentChangeEvent evt) {
            updateKeys();
            refresh();
        }
        
        protected Node[] createNodes(Object key) {
            // Paths are always resolved against the first project of the portfolio, not against
            // the reference's own project.
            Project prj = ProjectManager.getInstance().getPortfolio().getProjects()[0];
            SymbolicPath classPath = (SymbolicPath)key;
            File keyFile = new File(classPath.getResolvedPath(prj));
            // The cast assumes every mounted class path entry is a jar; a null result means the
            // path could not be mounted.
            JarFileSystem jfs = (JarFileSystem)ProjectFileSystem.getInstance().mount(prj, keyFile);
            if (jfs != null) {
                FileObject fObj = jfs.getRoot();
                try {
                    DataObject dObj = DataObject.find(fObj);
                    return new Node[]{ new StringNode((SymbolicPath)key, dObj.getNodeDelegate()) };
                } catch (Exception e) {

		}
            }
            // Reached when mounting fails or the jar root has no data object, so a broken entry
            // still appears as an invalid node instead of vanishing.
            return new Node[] { new InvalidNode(prj, classPath.getSymbolicPath()) } ;
	}
    }
}
