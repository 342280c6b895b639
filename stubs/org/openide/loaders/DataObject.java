/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * One DataObject per primary file, made by find(): first the DataLoaders registered in the Lookup are asked
 * (the program's own, e.g. 013's ProjectFileDataLoader), then the built-in kinds: a folder is a DataFolder,
 * a "*.instance" file an InstanceDataObject, any other file a plain object that opens in a text window.
 */
package org.openide.loaders;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

public abstract class DataObject implements org.openide.nodes.Node.Cookie {
    private static final Map POOL = new HashMap();
    private static final Registry REGISTRY = new Registry();

    private final FileObject primary;
    private final DataLoader loader;
    final CookieSet cookies = new CookieSet();
    private Node delegate;
    private boolean modified;

    /** Joins the pool; a file has one DataObject only. */
    DataObject(FileObject fo, DataLoader loader) throws DataObjectExistsException {
        primary = fo;
        this.loader = loader;
        synchronized (POOL) {
            DataObject old = (DataObject) POOL.get(fo);
            if (old != null) throw new DataObjectExistsException(old);
            POOL.put(fo, this);
        }
    }

    public static org.openide.loaders.DataObject find(org.openide.filesystems.FileObject fo) throws org.openide.loaders.DataObjectNotFoundException {
        if (fo == null || !fo.isValid()) throw new DataObjectNotFoundException(fo);
        synchronized (POOL) {
            DataObject d = (DataObject) POOL.get(fo);
            if (d != null) return d;
            try {
                for (Object l : Lookup.getDefault().lookupAll(DataLoader.class)) {
                    d = ((DataLoader) l).recognize(fo);
                    if (d != null) return d;
                }
                if (fo.isFolder()) return new DataFolder(fo);
                if (fo.getExt().equals("instance")) return new InstanceDataObject(fo, null);
                d = new MultiDataObject(fo, null);
                d.cookies.add(new EditorSupport(d));
                return d;
            } catch (DataObjectExistsException e) {
                return e.getDataObject();
            } catch (IOException e) {
                DataObjectNotFoundException x = new DataObjectNotFoundException(fo);
                x.initCause(e);
                throw x;
            }
        }
    }

    /** The objects that are modified and not yet saved. */
    public static org.openide.loaders.DataObject.Registry getRegistry() { return REGISTRY; }
    public org.openide.filesystems.FileObject getPrimaryFile() { return primary; }
    DataLoader getLoader() { return loader; }

    public synchronized org.openide.nodes.Node getNodeDelegate() {
        if (delegate == null) delegate = createNodeDelegate();
        return delegate;
    }
    protected org.openide.nodes.Node createNodeDelegate() { return new DataNode(this, Children.LEAF); }

    /** This object itself when it is of the class, else the first cookie of the class in its set. */
    public org.openide.nodes.Node.Cookie getCookie(Class c) {
        if (c.isInstance(this)) return this;
        return cookies.getCookie(c);
    }
    public String getName() { return primary.getName(); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }

    /**
     * No property change is fired in this stub, unlike the platform's DataObject, which fires
     * PROP_MODIFIED; only the registry learns of it.
     */
    public void setModified(boolean m) {
        modified = m;
        REGISTRY.set(this, m);
    }
    public boolean isModified() { return modified; }

    public org.openide.loaders.DataObject createFromTemplate(org.openide.loaders.DataFolder f) throws java.io.IOException {
        return createFromTemplate(f, null);
    }

    /**
     * Copies the primary file (a folder with all it holds) into the folder under the name (by default a free
     * one after the template's), extension kept; "__NAME__" in a copied file becomes the new name, "__PACKAGE__" the
     * folder's path in its file system with dots (a package root is mounted as a file system of its own).
     */
    public org.openide.loaders.DataObject createFromTemplate(org.openide.loaders.DataFolder f, String name) throws java.io.IOException {
        FileObject folder = f.getPrimaryFile();
        String n = name != null ? name : FileUtil.findFreeFileName(folder, primary.getName(), primary.getExt());
        FileObject made = FileUtil.copyFile(primary, folder, n);
        if (made.isData()) {
            String text;
            try (InputStream in = made.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (text.indexOf("__NAME__") >= 0 || text.indexOf("__PACKAGE__") >= 0) {
                FileLock lock = made.lock();
                try (OutputStream out = made.getOutputStream(lock)) {
                    text = text.replace("__NAME__", n).replace("__PACKAGE__", folder.getPath().replace('/', '.'));
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                } finally {
                    lock.releaseLock();
                }
            }
        }
        return find(made);
    }

    /** Deletes the primary file and closes the windows showing it (through this or another file system). */
    public void delete() throws java.io.IOException {
        setModified(false);
        java.io.File file = FileUtil.toFile(primary);
        primary.delete();
        synchronized (POOL) {
            POOL.remove(primary);
        }
        TopComponent.Registry windows = TopComponent.getRegistry();
        for (Object tc : windows == null ? new Object[0] : windows.getOpened().toArray()) {
            DataObject shown = (DataObject) ((TopComponent) tc).getClientProperty(DataObject.class);
            if (shown == this || shown != null && file != null && file.equals(FileUtil.toFile(shown.primary))) {
                ((TopComponent) tc).close();
            }
        }
    }

    /** Renames the primary file, extension kept. */
    public void rename(String name) throws java.io.IOException {
        FileLock lock = primary.lock();
        try {
            primary.rename(lock, name, primary.getExt());
        } finally {
            lock.releaseLock();
        }
        if (delegate instanceof DataNode) ((DataNode) delegate).updateName();
    }

    public static interface Container extends org.openide.nodes.Node.Cookie {
        org.openide.loaders.DataObject[] getChildren();
    }

    public static class Registry {
        private final Set modified = new LinkedHashSet();
        public synchronized java.util.Set getModifiedSet() { return new HashSet(modified); }
        public synchronized org.openide.loaders.DataObject[] getModified() { return (DataObject[]) modified.toArray(new DataObject[0]); }
        synchronized void set(DataObject d, boolean m) {
            if (m) modified.add(d);
            else modified.remove(d);
        }
    }
}
