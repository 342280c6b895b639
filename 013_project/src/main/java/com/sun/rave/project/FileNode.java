package com.sun.rave.project;

import java.io.File;

import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

/**
 * <p>Filter node for a file.</p>
 */
public class FileNode extends FilterNode {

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
            new Object[] {"build.xml",
                    "projrave_ui_elements_project_nav_buildxml_node",
                    "projrave_ui_elements_project_nav_node_prop_sheets_build_xml_node_props"
            },
    };

    /**
     * No children filter is supplied, so the original node's children show through unchanged.
     */
    public FileNode(final Node original) {
        super(original);
    }

    /**
     * Overrides FilterNode#cloneNode to return a FileNode.
     * @return a clone of this node with no parent and containing a clone
     * of the object information structure in this node
     */
    public Node cloneNode() {
        // Wraps the same original node again so the clone keeps FileNode's help mapping.
        return new FileNode(getOriginal());
    }

    /**
     * <p>Overrides FilterNode#getHelpCtx().  Uses a custom mapping of I18N
     * keys and KeyDoc prop sheet ids for the nodes we really want to see in
     * the Online Help.</p>
     */
    public HelpCtx getHelpCtx() {
        HelpCtx context = null;
        // The result is ignored; the lookup is repeated below where it is actually used.
        ProjectManager.getInstance().getCurrentProject();
        DataObject dob = (DataObject)getCookie(DataObject.class);
        if (dob != null) {
            // toFile returns null for files with no local disk file, and a null would then throw
            // inside the comparison below.
            File fileFile = FileUtil.toFile(dob.getPrimaryFile());
            // Assumes a current project exists; with none open this throws a NullPointerException.
            File projectFile = new File(ProjectManager.getInstance().getCurrentProject().getAbsolutePath());
            for (int i = 0; i < idMap.length; i++) {
                Object[] row = (Object[])idMap[i];
                File mapFile = new File(projectFile, (String)row[0]);
                // Matching uses exact File equality, so only a build.xml directly in the project
                // root gets the custom help.
                if (fileFile.equals(mapFile)) {
                    setValue("propertiesHelpID", (String)row[2]);
                    context = new HelpCtx((String)row[1]);
                    break;
                }
            }
        }
        // Null when nothing matches, which leaves help resolution to the caller.
        return context;
    }

}
