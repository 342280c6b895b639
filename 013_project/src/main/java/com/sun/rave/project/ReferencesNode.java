package com.sun.rave.project;

import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Project;

import java.awt.Image;

import org.openide.nodes.AbstractNode;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

public class ReferencesNode extends AbstractNode {
    
    private final Project model;
    
    /**
     * Create a new ReferencesNode.
     * @param prj Project model to create node for.
     */
    public ReferencesNode(Project prj) {
        // The children listen to this project for reference changes once the node is expanded.
        super(new ReferencesChildren(prj));
        this.model = prj;
        setIconBase("com/sun/rave/project/resources/references-folder");
        setName("references");
        // Both display name and tooltip come from the bundle keyed to this class; a missing key
        // throws from NbBundle.
        setDisplayName(NbBundle.getMessage(
		ReferencesNode.class,
                    "LBL_references_node"));
        setShortDescription(NbBundle.getMessage(
		ReferencesNode.class,
                    "HINT_ReferencesNode"));
        // Help ID shown for the property sheet of this node.
        setValue("propertiesHelpID", "projrave_ui_elements_project_nav_node_prop_sheets_references_node_props"); // NOI18N;
        getCookieSet().add(new ItemCookie() {
            public GenericItem getItem() { return model; }
        });
    }

    private static Image folderIcon
            = Utilities.loadImage("com/sun/rave/project/resources/references-folder.png");
    private static Image folderOpenIcon
            = Utilities.loadImage("com/sun/rave/project/resources/references-folder-open.png");
    
    /**
     *
     * @param type The icon type.
     * @return The icon.
     */
    public Image getIcon(int type) {
        // The same image is returned for every icon type, ignoring the requested size.
        return folderIcon;
    }
    
    /**
     *
     * @param type The icon type.
     * @return The icon.
     */
    public Image getOpenedIcon(int type) {
        return folderOpenIcon;
    }
    
    /** Creates actions for the node. Some of them will be displayed in the
     * context menu
     * @return an array with the actions
     */
    protected SystemAction[] createActions() {
        // Both add actions appear in the context menu with no separator.
        return new SystemAction[]{ 
            SystemAction.get(com.sun.rave.project.actions.AddReferenceAction.class),
            SystemAction.get(com.sun.rave.project.actions.AddExistingReferenceAction.class),
        };
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_project_nav_references_node");
    }
}
