/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public class LocalFileSystem extends org.openide.filesystems.FileSystem {
    public LocalFileSystem() {}
    public LocalFileSystem(org.openide.filesystems.FileSystemCapability cap) {}
    public void setRootDirectory(java.io.File f) throws java.beans.PropertyVetoException, java.io.IOException {}
    public java.io.File getRootDirectory() { return null; }
    public org.openide.filesystems.FileObject getRoot() { return null; }
    public org.openide.filesystems.FileObject findResource(String name) { return null; }
}
