/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public class JarFileSystem extends org.openide.filesystems.FileSystem {
    public JarFileSystem() {}
    public JarFileSystem(org.openide.filesystems.FileSystemCapability cap) {}
    public void setJarFile(java.io.File f) throws java.io.IOException, java.beans.PropertyVetoException {}
    public java.io.File getJarFile() { return null; }
    public org.openide.filesystems.FileObject find(String pkg, String name, String ext) { return null; }
    public org.openide.filesystems.FileObject getRoot() { return null; }
    public org.openide.filesystems.FileObject findResource(String name) { return null; }
}
