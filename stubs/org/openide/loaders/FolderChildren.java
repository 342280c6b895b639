/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * The nodes of a folder's children, kept up to date while they are shown.
 */
package org.openide.loaders;

import java.io.IOException;
import java.util.Collections;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileRenameEvent;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

final class FolderChildren extends Children.Keys implements FileChangeListener {
    private final DataFolder folder;

    FolderChildren(DataFolder folder) {
        this.folder = folder;
    }

    protected void addNotify() {
        setKeys(folder.getChildren());
        try {
            folder.getPrimaryFile().getFileSystem().addFileChangeListener(this);
        } catch (IOException e) {
            // no file system, no updates
        }
    }

    protected void removeNotify() {
        try {
            folder.getPrimaryFile().getFileSystem().removeFileChangeListener(this);
        } catch (IOException e) {
            // was never added
        }
        setKeys(Collections.EMPTY_SET);
    }

    protected Node[] createNodes(Object key) { return new Node[] { ((DataObject) key).getNodeDelegate() }; }

    private void changed(FileEvent fe) {
        if (fe.getFile().getParent() == folder.getPrimaryFile()) setKeys(folder.getChildren());
    }

    public void fileFolderCreated(FileEvent fe) { changed(fe); }
    public void fileDataCreated(FileEvent fe) { changed(fe); }
    public void fileChanged(FileEvent fe) {}
    public void fileDeleted(FileEvent fe) { changed(fe); }
    public void fileRenamed(FileRenameEvent fe) { changed(fe); }
    public void fileAttributeChanged(FileAttributeEvent fe) { changed(fe); }
}
