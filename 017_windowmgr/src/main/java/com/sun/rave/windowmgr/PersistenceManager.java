package com.sun.rave.windowmgr;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.Workspace;

/**
 * Maps the string ids a saved layout uses to TopComponent instances and back. Each id handed out is also
 * recorded as a component setting in the layout's "Components" folder (<id>.instance with the attributes
 * instanceClass and, for a window showing one file, file), so that a later session can make the
 * component again: through the class's public static getDefault() or getInstance(); else, for a file's
 * window, by opening the file again; else through its public no-argument constructor.
 */
public class PersistenceManager {
    /** TopComponent.getPersistenceType() of a component that is never saved. */
    private static final int PERSISTENCE_NEVER = 2;

    private static PersistenceManager defaultInstance;

    private final Map idToComponent = new HashMap();
    private final Map componentToId = new HashMap();
    private FileObject componentsFolder;

    public static synchronized PersistenceManager getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new PersistenceManager();
        }
        return defaultInstance;
    }

    /** The "Components" folder of the layout being read or written; null for none. */
    void setComponentsFolder(FileObject folder) {
        componentsFolder = folder;
    }

    /** The id the component is known by, without handing out a new one. */
    public synchronized String lookupIdWithoutCreation(TopComponent tc) {
        // Nothing is recorded here, and the component's own id is returned without checking it
        // against ids already handed out.
        String id = (String) componentToId.get(tc);
        return id != null ? id : tc.getId();
    }

    /** Whether the component is to be saved with the layout. */
    public boolean isPersistent(TopComponent tc, String id, Workspace ws) {
        return id != null && tc.getPersistenceType() != PERSISTENCE_NEVER;
    }

    /**
     * The id of the component: its own id, numbered when another component holds that id already
     * or the Components folder has a setting of that name. The id is recorded in the Components folder.
     */
    public synchronized String lookupTCStringId(TopComponent tc) throws IOException {
        String id = (String) componentToId.get(tc);
        if (id == null) {
            String base = tc.getId();
            id = base;
            // An id is free only if no known component holds it and the Components folder has no
            // setting of that name. Example: if "output" is taken and "output_1.instance" exists,
            // the id becomes "output_2". With no folder set, only the map is checked.
            for (int i = 1; idToComponent.containsKey(id)
                    || componentsFolder != null && componentsFolder.getFileObject(id, "instance") != null; i++) {
                id = base + "_" + i;
            }
            idToComponent.put(id, tc);
            componentToId.put(tc, id);
        }
        // The setting is written on every call, also for an id handed out earlier, so its class
        // and file follow the component as it is when saved.
        if (componentsFolder != null) {
            FileObject setting = componentsFolder.getFileObject(id, "instance");
            if (setting == null) {
                setting = componentsFolder.createData(id, "instance");
            }
            setting.setAttribute("instanceClass", tc.getClass().getName());
            // Null when the window does not show exactly one local file.
            setting.setAttribute("file", fileOf(tc));
        }
        return id;
    }

    /** Forgets the id's instance, so that the next lookup makes the component anew. */
    public synchronized void cleanTCStringId(String id) {
        Object tc = idToComponent.remove(id);
        if (tc != null) {
            componentToId.remove(tc);
        }
    }

    /** The component of the id: the one known now, else one made from its component setting. */
    public synchronized TopComponent lookupTCInstance(String id) throws IOException {
        // A component known in this session wins over its saved setting.
        TopComponent tc = (TopComponent) idToComponent.get(id);
        if (tc != null) {
            return tc;
        }
        FileObject setting = componentsFolder == null ? null : componentsFolder.getFileObject(id, "instance");
        String className = setting == null ? null : (String) setting.getAttribute("instanceClass");
        // This also covers no folder being set and a setting without instanceClass.
        if (className == null) {
            throw new IOException("No component setting for " + id); // NOI18N
        }
        try {
            Class c = Class.forName(className);
            // The order is factory, then the file, then the constructor, so a component with a
            // factory is not made a second time. A factory that returns null falls through to the
            // next way.
            tc = factory(c);
            if (tc == null && setting.getAttribute("file") != null) {
                tc = openFile((String) setting.getAttribute("file"));
            }
            if (tc == null) {
                tc = (TopComponent) c.getConstructor(new Class[0]).newInstance(new Object[0]);
            }
        } catch (Exception e) {
            IOException ioe = new IOException("Cannot make component " + id + " of " + className); // NOI18N
            ioe.initCause(e);
            throw ioe;
        }
        // Recorded so that later lookups by id and by component both find this instance.
        idToComponent.put(id, tc);
        componentToId.put(tc, id);
        return tc;
    }

    /** The component a public static getDefault() or getInstance() of the class hands out, or null. */
    private static TopComponent factory(Class c) throws Exception {
        String[] factories = {"getDefault", "getInstance"}; // NOI18N
        for (int i = 0; i < factories.length; i++) {
            try {
                // getMethod finds public methods only, including inherited ones. A method that
                // does not qualify lets the next name be tried.
                Method m = c.getMethod(factories[i], new Class[0]);
                if (Modifier.isStatic(m.getModifiers()) && TopComponent.class.isAssignableFrom(m.getReturnType())) {
                    return (TopComponent) m.invoke(null, new Object[0]);
                }
            } catch (NoSuchMethodException e) {
                // try the next one
            }
        }
        return null;
    }

    /** The file a window shows: the one data object of its activated nodes, when it is a local file. */
    private static String fileOf(TopComponent tc) {
        Node[] nodes = tc.getActivatedNodes();
        // No activated nodes, or more than one, means no file.
        DataObject dob = nodes != null && nodes.length == 1 ? (DataObject) nodes[0].getCookie(DataObject.class) : null;
        File file = dob == null ? null : FileUtil.toFile(dob.getPrimaryFile());
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Opens the file again (found in the file systems mounted now) and returns the window that shows it,
     * leaving the activated window as it was.
     */
    private static TopComponent openFile(String path) throws IOException {
        FileObject fo = null;
        for (Enumeration en = Repository.getDefault().getFileSystems(); en.hasMoreElements() && fo == null;) {
            FileSystem fs = (FileSystem) en.nextElement();
            File root = FileUtil.toFile(fs.getRoot());
            // The separator is appended so that a root "/a/b" does not match "/a/bc/x". Example:
            // root "/home/p" and path "/home/p/src/A.java" give the resource "src/A.java". The
            // loop stops at the first file system that finds it.
            if (root != null && path.startsWith(root.getAbsolutePath() + File.separator)) {
                fo = fs.findResource(path.substring(root.getAbsolutePath().length() + 1).replace(File.separatorChar, '/'));
            }
        }
        DataObject dob = fo == null ? null : DataObject.find(fo);
        OpenCookie open = dob == null ? null : (OpenCookie) dob.getCookie(OpenCookie.class);
        if (open == null) {
            throw new IOException("Cannot open " + path); // NOI18N
        }
        // opening activates the window; the one active before stays so
        TopComponent active = TopComponent.getRegistry().getActivated();
        open.open();
        // The earlier window is made active again only if it is still opened.
        if (active != null && active.isOpened()) {
            active.requestActive();
        }
        // The window is matched by the identity of its single data object; the first opened one
        // found is returned.
        for (Iterator it = TopComponent.getRegistry().getOpened().iterator(); it.hasNext();) {
            TopComponent tc = (TopComponent) it.next();
            Node[] nodes = tc.getActivatedNodes();
            if (nodes != null && nodes.length == 1 && nodes[0].getCookie(DataObject.class) == dob) {
                return tc;
            }
        }
        throw new IOException("No window shows " + path); // NOI18N
    }
}
