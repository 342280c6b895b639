package com.sun.rave.project;

import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectElement;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * A set of KeyNodes representing all the elements in a <CODE>Project</CODE>.
 *
 */
public class ProjectChildren extends Children.Keys implements FileChangeListener {

    /** The <CODE>Project</CODE> we represent */
    private final Project project;

    /** The <CODE>ExplorerView</CODE> we are using */
    private final ExplorerView view;

    /**
     * The Project used to create the node, and the initial view
     *
     * @param project is the Project these nodes represent
     * @param view is the initial viewing mode
     *
     */
    public ProjectChildren(Project project, ExplorerView view) {
        super();
        this.project = project;
        this.view = view;
    }

    /**
     * Method called after the children must create their key objects.
     *
     */
    protected void addNotify() {
        super.addNotify();
        // Keys are set before the listener is registered, so the first file event always finds
        // keys in place.
        updateKeys();
        Repository.getDefault().addFileChangeListener(this);
    }

    /**
     * Sets the keys for the current view of the explorer.
     *
     */
    private void updateKeys() {
        Object[] keynodes = null;
        // The mode comes from ProjectExplorer on every update, so a view change shows on the next
        // expand or file event.
        if (ProjectExplorer.getInstance().getView() != ExplorerView.LOGICAL_SPARSE) {
            // Any view other than logical sparse uses one marker key, which createNodes expands
            // into one node per entry on disk.
            keynodes = new Object[] {new PhysicalViewMarker()};
        } else {
            Vector v = new Vector(5);
            for (Object element : project.getElements()) {
                v.add(element);
            }
            keynodes = v.toArray();
        }
        setKeys(keynodes);
    }

    /**
     * Method called before children should clear their keys because parent is collapsing.
     *
     */
    protected void removeNotify() {
        // The listener is removed before the keys are cleared, so no event can refill the keys
        // after collapse.
        Repository.getDefault().removeFileChangeListener(this);
        setKeys(Collections.EMPTY_SET);
        super.removeNotify();
    }

    /**
     * Define this method so that it construct the exact number of nodes needed.
     *
     * @param key  the key to construct Node(s) from
     *
     * @return  the Node for this key
     *
     */
    protected Node[] createNodes(Object key) {
        Node[] nodes = null;

        // A key of any other type yields null, which gives no nodes.
        if (key instanceof PhysicalViewMarker) {
            nodes = (Node[]) physicalView(project).toArray(new Node[0]);
        } else if (key instanceof ProjectElement) {
            nodes = ((ProjectElement)key).createNodes(project);
        }
        return nodes;
    }

    /**
     * Return a Collection of Node.
     *
     * @return  Collection of Node for the contents of this Project as they appear on disk
     *
     */
    public Collection physicalView(Project project) {
        Vector nodes = new Vector(5);

       if (project == null)
            return nodes;

        FileObject root = project.getFileObject();
        // Only direct children are listed; folders are expanded by their own FolderNode.
        FileObject[] contents = root.getChildren();

        for (int ii = 0; ii < contents.length; ii++) {
            Node node = null;
            try {
                DataObject dataObject = null;

                dataObject = DataObject.find(contents[ii]);
                // If a file has no java.io.File, the resulting exception is caught below.
                if (FileUtil.toFile(dataObject.getPrimaryFile()).isDirectory()) {
                    node = new FolderNode(dataObject.getNodeDelegate());
                }
                else {
                    node = new FileNode(dataObject.getNodeDelegate());
                }
            }
            catch (Exception ex) {
                // A failing entry is still shown, as an InvalidNode, so no disk entry silently
                // disappears.
                node = new InvalidNode(project, null);
            }

            nodes.add(node);
        }

        return nodes;
    }

    /**
     * The listener is on the whole repository, so any file event anywhere rebuilds the keys.
     */
    public void fileAttributeChanged(FileAttributeEvent fileAttributeEvent) {
        updateKeys();
        refresh();
    }

    public void fileChanged(FileEvent fileEvent) {
        updateKeys();
        refresh();
    }

    public void fileDataCreated(FileEvent fileEvent) {
        updateKeys();
        refresh();
    }

    public void fileDeleted(FileEvent fileEvent) {
        updateKeys();
        refresh();
    }

    public void fileFolderCreated(FileEvent fileEvent) {
        updateKeys();
        refresh();
    }

    public void fileRenamed(FileRenameEvent fileRenameEvent) {
        updateKeys();
        refresh();
    }

    private class PhysicalViewMarker {};
}
