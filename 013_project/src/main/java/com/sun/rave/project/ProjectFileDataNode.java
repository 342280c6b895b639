/*
 * Shows a ProjectFileDataObject as a node with a fixed icon that can be neither renamed nor
 * deleted. createSheet extends the inherited property sheet with a read-only "name" property. That
 * property's label and description come from the two bundle strings, and its value is read from
 * the enclosing node.
 */
package com.sun.rave.project;

import java.lang.reflect.InvocationTargetException;

import org.openide.ErrorManager;
import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

public class 
ProjectFileDataNode extends DataNode {
    /**
     * Both strings are looked up once, when the class loads, and every NameProp instance shares
     * them.
     */
    public static final String nameString = NbBundle.getMessage(ProjectFileDataNode.class, "LBL_ProjFileNameLabel"); // NOI18N
    public static final String descString = NbBundle.getMessage(ProjectFileDataNode.class, "LBL_ProjFileShortDesc"); // NOI18N

    public 
    ProjectFileDataNode(ProjectFileDataObject obj) {
        // The one-argument form makes the node a leaf, with no children shown beneath it.
        this(obj, Children.LEAF);
    }
    
    public 
    ProjectFileDataNode(ProjectFileDataObject obj, Children ch) {
        super(obj, ch);
        setIconBase("com/sun/rave/project/resources/rave"); //NOI18N
    }

    /**
     * The cast holds because both constructors accept only a ProjectFileDataObject.
     */
    protected ProjectFileDataObject getProjectFileDataObject() {
        return (ProjectFileDataObject) getDataObject();
    }

    /**
     * Returns false regardless of the file's state, so rename is never offered.
     */
    public boolean canRename() {
        return false;
    }

    /**
     * Likewise always false, so the node cannot be deleted from the tree.
     */
    public boolean canDestroy() {
        return false;
    }

    protected Sheet createSheet() {
        Sheet s = super.createSheet();

        // Make sure there is a "properties" set:
        Sheet.Set ps = s.get(Sheet.PROPERTIES);

        // The inherited sheet may lack a properties set, so one is created and added before
        // NameProp is put into it.
        if(ps == null) {
             ps = Sheet.createPropertiesSet();
             s.put(ps);
        }

        // If adding the property fails, the exception is logged at informational level and the
        // sheet is still returned without it.
        try {
            ps.put(new NameProp());
        }
        catch(Exception e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            ProjectUtil.println("createSheet exception: " + e); //NOI18N
        }
        return s;
    }

    class NameProp extends PropertySupport.ReadOnly {
        public NameProp() {
            // The property key is "name", and the bundle strings serve as its display label and
            // short description.
            super("name", String.class, nameString, descString);
        }

        // the node's name, not this property's
        public Object getValue() throws InvocationTargetException {
            return ProjectFileDataNode.this.getName();
        }
    }
}
