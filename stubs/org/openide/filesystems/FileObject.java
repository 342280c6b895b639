/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public abstract class FileObject {
    public abstract String getName();
    public abstract String getExt();
    public String getNameExt() { return null; }
    public String getPath() { return null; }
    public abstract boolean isFolder();
    public abstract boolean isData();
    public abstract org.openide.filesystems.FileObject getParent();
    public abstract org.openide.filesystems.FileObject[] getChildren();
    public java.util.Enumeration getChildren(boolean rec) { return null; }
    public java.util.Enumeration getFolders(boolean rec) { return null; }
    public java.util.Enumeration getData(boolean rec) { return null; }
    public abstract org.openide.filesystems.FileObject getFileObject(String name, String ext);
    public org.openide.filesystems.FileObject getFileObject(String relativePath) { return null; }
    public abstract org.openide.filesystems.FileObject createFolder(String name) throws java.io.IOException;
    public abstract org.openide.filesystems.FileObject createData(String name, String ext) throws java.io.IOException;
    public org.openide.filesystems.FileObject createData(String name) throws java.io.IOException { return null; }
    public abstract void delete(org.openide.filesystems.FileLock lock) throws java.io.IOException;
    public void delete() throws java.io.IOException {}
    public abstract Object getAttribute(String name);
    public abstract void setAttribute(String name, Object value) throws java.io.IOException;
    public abstract java.io.InputStream getInputStream() throws java.io.FileNotFoundException;
    public abstract java.io.OutputStream getOutputStream(org.openide.filesystems.FileLock lock) throws java.io.IOException;
    public abstract org.openide.filesystems.FileLock lock() throws java.io.IOException;
    public String getMIMEType() { return null; }
    public abstract org.openide.filesystems.FileSystem getFileSystem() throws java.io.IOException;
}
