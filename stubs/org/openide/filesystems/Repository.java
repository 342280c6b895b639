/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public class Repository {
    public static Repository getDefault() { return null; }
    public org.openide.filesystems.FileSystem getDefaultFileSystem() { return null; }
    public void addFileSystem(org.openide.filesystems.FileSystem fs) {}
    public void removeFileSystem(org.openide.filesystems.FileSystem fs) {}
    public java.util.Enumeration getFileSystems() { return null; }
    public org.openide.filesystems.FileObject findResource(String name) { return null; }
    public void addFileChangeListener(org.openide.filesystems.FileChangeListener l) {}
    public void removeFileChangeListener(org.openide.filesystems.FileChangeListener l) {}
}
