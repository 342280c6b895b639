/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A file or folder of a FileSystem, named by its '/'-separated path from the root (the root's path is "").
 * One FileObject per file and file system, so FileObjects compare by identity.
 */
package org.openide.filesystems;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public abstract class FileObject {
    public abstract String getName();
    public abstract String getExt();
    public String getNameExt() { return getExt().length() == 0 ? getName() : getName() + "." + getExt(); }
    public String getPath() {
        FileObject p = getParent();
        if (p == null) return "";
        return p.getParent() == null ? getNameExt() : p.getPath() + "/" + getNameExt();
    }
    public abstract boolean isFolder();
    public abstract boolean isData();
    /** False once the file is gone. */
    public boolean isValid() { return true; }
    public abstract org.openide.filesystems.FileObject getParent();
    public abstract org.openide.filesystems.FileObject[] getChildren();
    public java.util.Enumeration getChildren(boolean rec) { return collect(rec, true, true); }
    public java.util.Enumeration getFolders(boolean rec) { return collect(rec, true, false); }
    public java.util.Enumeration getData(boolean rec) { return collect(rec, false, true); }

    private Enumeration collect(boolean rec, boolean folders, boolean data) {
        List all = new ArrayList();
        collect(this, rec, folders, data, all);
        return Collections.enumeration(all);
    }

    private static void collect(FileObject f, boolean rec, boolean folders, boolean data, List all) {
        FileObject[] ch = f.getChildren();
        for (int i = 0; i < ch.length; i++) {
            if (ch[i].isFolder() ? folders : data) all.add(ch[i]);
            if (rec && ch[i].isFolder()) collect(ch[i], true, folders, data, all);
        }
    }

    public abstract org.openide.filesystems.FileObject getFileObject(String name, String ext);
    public org.openide.filesystems.FileObject getFileObject(String relativePath) {
        FileObject f = this;
        String[] parts = relativePath.split("/");
        for (int i = 0; f != null && i < parts.length; i++) {
            if (parts[i].length() > 0) f = f.getFileObject(nameOf(parts[i]), extOf(parts[i]));
        }
        return f;
    }
    public abstract org.openide.filesystems.FileObject createFolder(String name) throws java.io.IOException;
    public abstract org.openide.filesystems.FileObject createData(String name, String ext) throws java.io.IOException;
    /** Takes the full name, extension included. */
    public org.openide.filesystems.FileObject createData(String name) throws java.io.IOException {
        return createData(nameOf(name), extOf(name));
    }
    public abstract void delete(org.openide.filesystems.FileLock lock) throws java.io.IOException;
    public void delete() throws java.io.IOException {
        FileLock lock = lock();
        try {
            delete(lock);
        } finally {
            lock.releaseLock();
        }
    }
    /**
     * In this stub rename always throws an IOException naming the path and renames nothing, unlike
     * the platform's FileObject, whose file systems rename the file when they allow it.
     */
    public void rename(FileLock lock, String name, String ext) throws IOException {
        throw new IOException(getPath() + " is read-only");
    }
    public abstract Object getAttribute(String name);
    public abstract void setAttribute(String name, Object value) throws java.io.IOException;
    public abstract java.io.InputStream getInputStream() throws java.io.FileNotFoundException;
    public abstract java.io.OutputStream getOutputStream(org.openide.filesystems.FileLock lock) throws java.io.IOException;
    public abstract org.openide.filesystems.FileLock lock() throws java.io.IOException;

    /** From the extension; WebAppProject compares with text/html, text/xhtml and text/x-jsp. */
    public String getMIMEType() {
        // The type here comes only from a fixed table of extensions, compared in lower case, with
        // content/unknown for the rest; the platform's FileObject asks its registered MIME
        // resolvers instead.
        String ext = getExt().toLowerCase();
        if (ext.equals("html") || ext.equals("htm")) return "text/html";
        if (ext.equals("xhtml")) return "text/xhtml";
        if (ext.equals("jsp") || ext.equals("jspf")) return "text/x-jsp";
        if (ext.equals("java")) return "text/x-java";
        if (ext.equals("xml")) return "text/xml";
        if (ext.equals("properties")) return "text/x-properties";
        if (ext.equals("css")) return "text/css";
        if (ext.equals("txt")) return "text/plain";
        return "content/unknown";
    }
    public abstract org.openide.filesystems.FileSystem getFileSystem() throws java.io.IOException;

    /** The file on disk, or null (FileUtil.toFile). */
    java.io.File file() { return null; }

    public String toString() { return getPath(); }

    static String nameOf(String nameExt) {
        int i = nameExt.lastIndexOf('.');
        return i > 0 ? nameExt.substring(0, i) : nameExt;
    }

    static String extOf(String nameExt) {
        int i = nameExt.lastIndexOf('.');
        return i > 0 ? nameExt.substring(i + 1) : "";
    }
}
