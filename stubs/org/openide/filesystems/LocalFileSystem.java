/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A FileSystem over a folder on disk. Attributes live in one hidden file ".attributes" per folder, in
 * java.util.Properties form: key "<child nameExt>/<attribute>" for a child, "/<attribute>" for the folder itself,
 * value "<type>:<text>" with type string, bool, int or url, or methodvalue: what the static method named by
 * the text (pkg.Class.method, taking the FileObject) answers for the file.
 */
package org.openide.filesystems;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.openide.ErrorManager;

/**
 * Maps '/'-separated paths under the root folder to cached Local objects, one per path, so every
 * caller and listener gets the same object for a file. Create, delete, rename, attribute and write
 * calls fire their event at once. Changes made on disk behind its back only show through refresh()
 * or getChildren(). Unlike the platform's LocalFileSystem, which keeps attributes in .nbattrs XML
 * files, this stub uses the .attributes properties format described above.
 */
public class LocalFileSystem extends org.openide.filesystems.FileSystem {
    static final String ATTRIBUTES = ".attributes";

    private File root;
    private final Map cache = new HashMap();

    public LocalFileSystem() {}
    public LocalFileSystem(org.openide.filesystems.FileSystemCapability cap) {}

    public void setRootDirectory(java.io.File f) throws java.beans.PropertyVetoException, java.io.IOException {
        if (!f.isDirectory()) throw new IOException(f + " is not a folder");
        synchronized (cache) {
            root = f;
            cache.clear();
        }
    }
    public java.io.File getRootDirectory() { return root; }
    public org.openide.filesystems.FileObject getRoot() { return fo(""); }

    public org.openide.filesystems.FileObject findResource(String name) {
        String path = normalize(name);
        File f = new File(root, path);
        return f.exists() && !f.getName().equals(ATTRIBUTES) ? fo(path) : null;
    }

    /** Tells of files that appeared, vanished or changed on disk since they were last seen. */
    public void refresh(boolean expected) {
        Local[] known;
        synchronized (cache) {
            known = (Local[]) cache.values().toArray(new Local[0]);
        }
        for (int i = 0; i < known.length; i++) {
            Local f = known[i];
            if (!f.file.exists()) {
                forget(f.path);
                fire(DELETED, new FileEvent(f));
            } else if (f.isFolder()) {
                f.getChildren();
            } else if (f.file.lastModified() != f.stamp) {
                f.stamp = f.file.lastModified();
                fire(CHANGED, new FileEvent(f));
            }
        }
    }

    Local fo(String path) {
        synchronized (cache) {
            Local f = (Local) cache.get(path);
            if (f == null) {
                f = new Local(path);
                cache.put(path, f);
            }
            return f;
        }
    }

    private void forget(String path) {
        synchronized (cache) {
            for (Iterator it = cache.keySet().iterator(); it.hasNext(); ) {
                String p = (String) it.next();
                if (p.equals(path) || p.startsWith(path + "/")) it.remove();
            }
        }
    }

    static Object decode(String v, FileObject fo) {
        if (v == null) return null;
        int i = v.indexOf(':');
        String type = i < 0 ? "" : v.substring(0, i), text = v.substring(i + 1);
        try {
            if (type.equals("bool")) return Boolean.valueOf(text);
            if (type.equals("int")) return Integer.valueOf(text.trim());
            if (type.equals("url")) return new URL(text);
            if (type.equals("methodvalue")) {
                int dot = text.lastIndexOf('.');
                return Class.forName(text.substring(0, dot)).getMethod(text.substring(dot + 1), FileObject.class).invoke(null, fo);
            }
        } catch (InvocationTargetException e) {
            ErrorManager.getDefault().notify(e.getCause());
            return null;
        } catch (Exception e) {
            return null;
        }
        return text;
    }

    static String encode(Object v) {
        if (v instanceof Boolean) return "bool:" + v;
        if (v instanceof Integer) return "int:" + v;
        if (v instanceof URL) return "url:" + v;
        return "string:" + v;
    }

    static Properties readAttributes(File folder) {
        Properties p = new Properties();
        File f = new File(folder, ATTRIBUTES);
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                // unreadable attributes count as none
            }
        }
        return p;
    }

    static void writeAttributes(File folder, Properties p) throws IOException {
        File f = new File(folder, ATTRIBUTES);
        if (p.isEmpty()) {
            f.delete();
            return;
        }
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
    }

    /** A file or folder under the root. */
    final class Local extends FileObject {
        String path;
        File file;
        long stamp;
        private String[] seen;

        Local(String path) {
            this.path = path;
            this.file = path.length() == 0 ? root : new File(root, path);
            this.stamp = file.lastModified();
        }

        public String getName() { return path.length() == 0 ? "" : nameOf(file.getName()); }
        public String getExt() { return path.length() == 0 ? "" : extOf(file.getName()); }
        public String getPath() { return path; }
        public boolean isFolder() { return file.isDirectory(); }
        public boolean isData() { return file.isFile(); }
        public boolean isValid() { return file.exists(); }
        public FileSystem getFileSystem() { return LocalFileSystem.this; }
        File file() { return file; }

        public FileObject getParent() {
            if (path.length() == 0) return null;
            int i = path.lastIndexOf('/');
            return fo(i < 0 ? "" : path.substring(0, i));
        }

        /** Sorted by name; new names since the last look are told to the listeners. */
        public FileObject[] getChildren() {
            String[] names = file.list();
            if (names == null) return new FileObject[0];
            Arrays.sort(names);
            List out = new ArrayList(), fresh = new ArrayList();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(ATTRIBUTES)) continue;
                Local c = fo(child(names[i]));
                out.add(c);
                if (seen != null && Arrays.binarySearch(seen, names[i]) < 0) fresh.add(c);
            }
            seen = names;
            for (Object c : fresh) fire(((Local) c).isFolder() ? FOLDER_CREATED : DATA_CREATED, new FileEvent((Local) c));
            return (FileObject[]) out.toArray(new FileObject[0]);
        }

        private String child(String nameExt) {
            return path.length() == 0 ? nameExt : path + "/" + nameExt;
        }

        private String full(String name, String ext) {
            return ext == null || ext.length() == 0 ? name : name + "." + ext;
        }

        public FileObject getFileObject(String name, String ext) {
            String n = full(name, ext);
            return !n.equals(ATTRIBUTES) && new File(file, n).exists() ? fo(child(n)) : null;
        }

        public FileObject createFolder(String name) throws IOException {
            File f = new File(file, name);
            if (f.exists() || !f.mkdir()) throw new IOException("Cannot create folder " + child(name));
            Local c = fo(child(name));
            seen = null;
            fire(FOLDER_CREATED, new FileEvent(c));
            return c;
        }

        public FileObject createData(String name, String ext) throws IOException {
            String n = full(name, ext);
            if (!new File(file, n).createNewFile()) throw new IOException(child(n) + " already exists");
            Local c = fo(child(n));
            seen = null;
            fire(DATA_CREATED, new FileEvent(c));
            return c;
        }

        public void delete(FileLock lock) throws IOException {
            if (path.length() == 0 || !wipe(file)) throw new IOException("Cannot delete " + path);
            Local parent = (Local) getParent();
            Properties p = readAttributes(parent.file);
            if (p.keySet().removeIf(k -> ((String) k).startsWith(file.getName() + "/"))) writeAttributes(parent.file, p);
            parent.seen = null;
            forget(path);
            fire(DELETED, new FileEvent(this));
        }

        private boolean wipe(File f) {
            File[] ch = f.listFiles();
            for (int i = 0; ch != null && i < ch.length; i++) wipe(ch[i]);
            return f.delete();
        }

        public void rename(FileLock lock, String name, String ext) throws IOException {
            String oldName = getName(), oldExt = getExt(), oldNameExt = file.getName(), n = full(name, ext);
            File to = new File(file.getParentFile(), n);
            if (path.length() == 0 || to.exists() || !file.renameTo(to)) throw new IOException("Cannot rename " + path + " to " + n);
            Local parent = (Local) getParent();
            Properties p = readAttributes(parent.file), moved = new Properties();
            for (Object k : p.keySet()) {
                String key = (String) k;
                moved.put(key.startsWith(oldNameExt + "/") ? n + key.substring(oldNameExt.length()) : key, p.get(k));
            }
            writeAttributes(parent.file, moved);
            parent.seen = null;
            String oldPath = path, newPath = parent.child(n);
            synchronized (cache) {
                // the file objects of a folder's files stay theirs, at their new paths
                for (Object k : new ArrayList(cache.keySet())) {
                    String key = (String) k;
                    if (key.equals(oldPath) || key.startsWith(oldPath + "/")) {
                        Local f = (Local) cache.remove(key);
                        f.path = newPath + key.substring(oldPath.length());
                        f.file = new File(root, f.path);
                        cache.put(f.path, f);
                    }
                }
            }
            fire(RENAMED, new FileRenameEvent(this, oldName, oldExt));
        }

        /** A folder's own attributes first ("/name" in its own file), then the parent's entry for it. */
        public Object getAttribute(String name) {
            if (isFolder()) {
                Object v = decode(readAttributes(file).getProperty("/" + name), this);
                if (v != null || path.length() == 0) return v;
            }
            return decode(readAttributes(file.getParentFile()).getProperty(file.getName() + "/" + name), this);
        }

        public void setAttribute(String name, Object value) throws IOException {
            boolean own = isFolder();
            File folder = own ? file : file.getParentFile();
            String key = own ? "/" + name : file.getName() + "/" + name;
            Properties p = readAttributes(folder);
            Object old = value == null ? p.remove(key) : p.setProperty(key, encode(value));
            if (old == null ? value == null : value != null && old.equals(p.getProperty(key))) return;
            writeAttributes(folder, p);
            fire(ATTRIBUTE, new FileAttributeEvent(this));
        }

        public InputStream getInputStream() throws FileNotFoundException { return new FileInputStream(file); }

        public OutputStream getOutputStream(FileLock lock) throws IOException {
            return new FilterOutputStream(new FileOutputStream(file)) {
                public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
                public void close() throws IOException {
                    super.close();
                    stamp = file.lastModified();
                    fire(CHANGED, new FileEvent(Local.this));
                }
            };
        }

        /**
         * Each call gives a new lock, and getOutputStream, delete and rename never check the lock
         * they are given. In the platform, lock() throws FileAlreadyLockedException while another
         * lock on the file is held.
         */
        public FileLock lock() { return new FileLock(); }
    }
}
