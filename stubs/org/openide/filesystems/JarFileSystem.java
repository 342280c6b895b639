/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A read-only FileSystem over the entries of a jar or zip file (java.util.zip); entries carry no attributes.
 */
package org.openide.filesystems;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the zip's entry table once, in setJarFile, and builds an Entry for every entry and for
 * each parent folder its name implies, so folders absent from the table still appear. Every later
 * lookup goes through the path map under its lock. Reading a data entry streams it straight from
 * the open zip. Every write, create, delete or setAttribute throws IOException, getAttribute
 * always gives null, and lock() always hands out a new lock.
 */
public class JarFileSystem extends org.openide.filesystems.FileSystem {
    private java.io.File jar;
    private ZipFile zip;
    /** path -> Entry, folders included ("" is the root) */
    private final Map entries = new TreeMap();

    public JarFileSystem() {}
    public JarFileSystem(org.openide.filesystems.FileSystemCapability cap) {}

    public void setJarFile(java.io.File f) throws java.io.IOException, java.beans.PropertyVetoException {
        ZipFile z = new ZipFile(f);
        synchronized (entries) {
            if (zip != null) zip.close();
            jar = f;
            zip = z;
            entries.clear();
            entry("", true);
            for (Enumeration en = z.entries(); en.hasMoreElements(); ) {
                ZipEntry e = (ZipEntry) en.nextElement();
                entry(normalize(e.getName()), e.isDirectory());
            }
        }
    }

    private Entry entry(String path, boolean folder) {
        Entry e = (Entry) entries.get(path);
        if (e == null) {
            e = new Entry(path, folder);
            entries.put(path, e);
            if (path.length() > 0) {
                int i = path.lastIndexOf('/');
                entry(i < 0 ? "" : path.substring(0, i), true).children.add(e);
            }
        }
        return e;
    }

    public java.io.File getJarFile() { return jar; }

    /** The entry pkg/name.ext, pkg given with dots. */
    public org.openide.filesystems.FileObject find(String pkg, String name, String ext) {
        String dir = pkg == null ? "" : pkg.replace('.', '/');
        return findResource((dir.length() == 0 ? "" : dir + "/") + name + (ext == null || ext.length() == 0 ? "" : "." + ext));
    }

    public org.openide.filesystems.FileObject getRoot() { return findResource(""); }

    public org.openide.filesystems.FileObject findResource(String name) {
        synchronized (entries) {
            return (FileObject) entries.get(normalize(name));
        }
    }

    final class Entry extends FileObject {
        final String path;
        final boolean folder;
        final List children = new ArrayList();

        Entry(String path, boolean folder) {
            this.path = path;
            this.folder = folder;
        }

        private String nameExt() { return path.substring(path.lastIndexOf('/') + 1); }
        public String getName() { return nameOf(nameExt()); }
        public String getExt() { return extOf(nameExt()); }
        public String getPath() { return path; }
        public boolean isFolder() { return folder; }
        public boolean isData() { return !folder; }
        public FileSystem getFileSystem() { return JarFileSystem.this; }

        public FileObject getParent() {
            return path.length() == 0 ? null : findResource(path.lastIndexOf('/') < 0 ? "" : path.substring(0, path.lastIndexOf('/')));
        }

        public FileObject[] getChildren() { return (FileObject[]) children.toArray(new FileObject[0]); }

        public FileObject getFileObject(String name, String ext) {
            String n = ext == null || ext.length() == 0 ? name : name + "." + ext;
            return findResource(path.length() == 0 ? n : path + "/" + n);
        }

        public InputStream getInputStream() throws FileNotFoundException {
            try {
                ZipEntry e = folder ? null : zip.getEntry(path);
                if (e != null) return zip.getInputStream(e);
            } catch (IOException ex) {
                // reported below
            }
            throw new FileNotFoundException(path + " in " + jar);
        }

        public Object getAttribute(String name) { return null; }
        public void setAttribute(String name, Object value) throws IOException { throw readOnly(); }
        public FileObject createFolder(String name) throws IOException { throw readOnly(); }
        public FileObject createData(String name, String ext) throws IOException { throw readOnly(); }
        public void delete(FileLock lock) throws IOException { throw readOnly(); }
        public OutputStream getOutputStream(FileLock lock) throws IOException { throw readOnly(); }
        public FileLock lock() { return new FileLock(); }

        private IOException readOnly() { return new IOException(jar + " is read-only"); }
    }
}
