package com.sun.rave.project;

import com.sun.rave.project.model.GenericFolder;

import java.io.File;

import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;

/**
 * <p>Children implementation for logical folder children (in Project Explorer).</p>
 */
public class FolderChildren extends FilterNode.Children {

    /**
     * <p>Construct a new instance representing the children for the specified parent node.</p>
     *
     * @param parentNode The parent node from which these children are filtered
     */
    public FolderChildren(Node parentNode) {
        super(parentNode);
    }

    /**
     * <p>Return a clone of this instance, associated with the same parent
     * node.</p>
     */
    public Object clone() {
        // Shares the original node so a cloned node gets an equivalent child list.
        return new FolderChildren(this.original);
    }

    /**
     * <p>Return a child node based on the specified original node.</p>
     *
     * @param original The original node for which to return a filter node
     */
    protected Node copyNode(Node original) {
        // Every child copy is wrapped as a FolderNode, including plain files; createNodes below
        // sets the real file/folder distinction.
        return new FolderNode(original);
    }

    protected Node[] createNodes(Object key) {
        Node sourceNode = (Node)key;
        DataObject dataObject = (DataObject)sourceNode.getCookie(DataObject.class);
        // Both the DataObject cookie and a disk file are required; a node lacking either throws a
        // NullPointerException here.
        File keyFile = FileUtil.toFile(dataObject.getPrimaryFile());
        if (keyFile.isDirectory()) {
            // The cast assumes the project item found for a directory is a GenericFolder.
            GenericFolder surrogateFolder = (GenericFolder)ProjectFileSystem.getInstance().findProjectItem(dataObject);
            if (surrogateFolder != null) {
                // logical folder
                dataObject = surrogateFolder.getDataObject();
            }
            // Directories, logical or physical, become FolderNodes, so their own children are
            // filtered the same way recursively.
            return new Node[] { new FolderNode(dataObject.getNodeDelegate()) };
        } else {
            // A plain FilterNode is used, so files here get none of FileNode's help mapping.
            return new Node[] { new FilterNode(dataObject.getNodeDelegate()) };
        }
    }

}
