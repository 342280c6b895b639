package com.sun.rave.project;

import com.sun.rave.project.model.GenericItem;

import java.io.File;

import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

/**
 * <p>Filter node for a folder.</p>
 */
public class FolderNode extends FilterNode {

    /**
     * <p>An array of file information for which custom KeyDoc mapping is
     * performed.  Each row contains the following information:</p>
     * <ul>
     * <li><code>java.lang.String</code> - Relative pathname which, when
     *     expanded within the project root dir, pinpoints this file
     *     (or FolderNode).</li>
     * <li><code>java.lang.String</code> - CSH key for this file.</li>
     * <li><code>java.lang.String</code> - FileID.html file containing
     *     documentation for this file.
     * </ul>
     */
    private static final Object[] idMap = new Object[] {
            new Object[] {"src",
                    "projrave_ui_elements_project_nav_src_node",
                    "projrave_ui_elements_project_nav_node_prop_sheets_src_node_props"
            },
            new Object[] {"project-data",
                    "projrave_ui_elements_project_nav_project_data_node",
                    "projrave_ui_elements_project_nav_node_prop_sheets_project_data_node_props"
            },
            new Object[] {"build",
                    "projrave_ui_elements_project_nav_build_node",
                    "projrave_ui_elements_project_nav_node_prop_sheets_build_node_props"
            },
            new Object[] {"dist",
                    "projrave_ui_elements_project_nav_dist_node",
                    "projrave_ui_elements_project_nav_node_prop_sheets_dist_node_props"
            },
    };

    public FolderNode(Node original) {
        // Children go through FolderChildren so nested folders keep the logical substitution.
        super(original, new FolderChildren(original));
    }

    /**
     * Overrides FilterNode#cloneNode to return a FolderNode.
     * @return a clone of this node with no parent and containing a clone
     * of the object information structure in this node
     */
    public Node cloneNode() {
        return new FolderNode(getOriginal());
    }

    public String getDisplayName() {
        String displayName = super.getName();
        // A node with an empty name falls back to the project item's name; with no matching item
        // the empty or null name is returned as is.
        if (displayName == null || displayName.equals("")) {
            // Fall back to the name of the matching project item
            DataObject dataObject = (DataObject)getCookie(DataObject.class);
            ProjectFileSystem projectFS = ProjectFileSystem.getInstance();
            GenericItem item = projectFS.findProjectItem(dataObject);
            if (item != null) {
                displayName = item.getName();
            }
        }
        return displayName;
    }

    /**
     * <p>Overrides FilterNode#getHelpCtx().  Uses a custom mapping of I18N
     * keys and KeyDoc prop sheet ids for the nodes we really want to see in
     * the Online Help.</p>
     */
    public HelpCtx getHelpCtx() {
        HelpCtx context = null;
        ProjectManager.getInstance().getCurrentProject();
        DataObject dob = (DataObject)getCookie(DataObject.class);
        if (dob != null) {
            File fileFile = FileUtil.toFile(dob.getPrimaryFile());
            // Assumes a current project is open; if none is, this throws.
            File projectFile = new File(ProjectManager.getInstance().getCurrentProject().getAbsolutePath());
            for (int i = 0; i < idMap.length; i++) {
                Object[] row = (Object[])idMap[i];
                File mapFile = new File(projectFile, (String)row[0]);
                // Only these exact top-level folders of the current project receive help IDs;
                // nested folders with the same names never match.
                if (fileFile.equals(mapFile)) {
                    setValue("propertiesHelpID", (String)row[2]);
                    context = new HelpCtx((String)row[1]);
                    break;
                }
            }
        }
        // Null means no custom help was found for this folder.
        return context;
    }

}
