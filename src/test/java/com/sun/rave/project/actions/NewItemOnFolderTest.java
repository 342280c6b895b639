/*
 * Builds a local file system in a temporary folder with a pages folder holding Page1.jsp, takes
 * the node of each, and checks that AddNewItemAction.enable accepts a single folder node and
 * refuses a file node or two nodes.
 */
package com.sun.rave.project.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/** Add New Item is offered on a folder's node only. */
public class NewItemOnFolderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void enabledOnAFolderNodeOnly() throws Exception {
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(tmp.newFolder());
        FileObject pages = fs.getRoot().createFolder("pages");
        Node folder = DataObject.find(pages).getNodeDelegate();
        Node file = DataObject.find(pages.createData("Page1.jsp")).getNodeDelegate();
        AddNewItemAction action = new AddNewItemAction();
        assertTrue(action.enable(new Node[] { folder }));
        assertFalse(action.enable(new Node[] { file }));
        // The same folder node given twice still counts as two nodes, so enabling needs exactly
        // one.
        assertFalse(action.enable(new Node[] { folder, folder }));
    }
}
