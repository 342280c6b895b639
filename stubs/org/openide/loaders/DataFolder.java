/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public class DataFolder extends org.openide.loaders.DataObject implements org.openide.loaders.DataObject.Container {
    public static org.openide.loaders.DataFolder findFolder(org.openide.filesystems.FileObject fo) { return null; }
    public org.openide.loaders.DataObject[] getChildren() { return null; }
    public void addCookie(org.openide.nodes.Node.Cookie c) {}
    public void setHasSearchFolders(boolean b) {}
    public void setSearchFolders(org.openide.loaders.DataObject[] folders) {}
}
