/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public interface FileChangeListener extends java.util.EventListener {
    void fileFolderCreated(org.openide.filesystems.FileEvent fe);
    void fileDataCreated(org.openide.filesystems.FileEvent fe);
    void fileChanged(org.openide.filesystems.FileEvent fe);
    void fileDeleted(org.openide.filesystems.FileEvent fe);
    void fileRenamed(org.openide.filesystems.FileRenameEvent fe);
    void fileAttributeChanged(org.openide.filesystems.FileAttributeEvent fe);
}
