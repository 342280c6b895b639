/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A tree of FileObjects; tells its listeners of every creation, change, deletion, rename and attribute change
 * below its root. Events of an atomic action are held back until the action ends.
 */
package org.openide.filesystems;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FileSystem {
    static final int FOLDER_CREATED = 0, DATA_CREATED = 1, CHANGED = 2, DELETED = 3, RENAMED = 4, ATTRIBUTE = 5;

    private final List listeners = new CopyOnWriteArrayList();
    private final List pending = new ArrayList();
    private int atomic;
    private boolean persistent;

    public abstract org.openide.filesystems.FileObject getRoot();
    public abstract org.openide.filesystems.FileObject findResource(String name);
    /** Rescans the disk and tells of what changed there behind the file system's back. */
    public void refresh(boolean expected) {}
    public void addFileChangeListener(org.openide.filesystems.FileChangeListener l) { listeners.add(l); }
    public void removeFileChangeListener(org.openide.filesystems.FileChangeListener l) { listeners.remove(l); }

    public void runAtomicAction(org.openide.filesystems.FileSystem.AtomicAction a) throws java.io.IOException {
        synchronized (pending) {
            atomic++;
        }
        try {
            a.run();
        } finally {
            Object[] held = null;
            synchronized (pending) {
                if (--atomic == 0) {
                    held = pending.toArray();
                    pending.clear();
                }
            }
            for (int i = 0; held != null && i < held.length; i += 2) {
                dispatch(((Integer) held[i]).intValue(), (FileEvent) held[i + 1]);
            }
        }
    }

    public void setPersistent(boolean p) { persistent = p; }

    void fire(int kind, FileEvent ev) {
        synchronized (pending) {
            if (atomic > 0) {
                pending.add(Integer.valueOf(kind));
                pending.add(ev);
                return;
            }
        }
        dispatch(kind, ev);
    }

    private void dispatch(int kind, FileEvent ev) {
        for (Object o : listeners) {
            FileChangeListener l = (FileChangeListener) o;
            switch (kind) {
                case FOLDER_CREATED: l.fileFolderCreated(ev); break;
                case DATA_CREATED: l.fileDataCreated(ev); break;
                case CHANGED: l.fileChanged(ev); break;
                case DELETED: l.fileDeleted(ev); break;
                case RENAMED: l.fileRenamed((FileRenameEvent) ev); break;
                default: l.fileAttributeChanged((FileAttributeEvent) ev);
            }
        }
    }

    static String normalize(String name) {
        String n = name.replace('\\', '/');
        while (n.startsWith("/")) n = n.substring(1);
        while (n.endsWith("/")) n = n.substring(0, n.length() - 1);
        return n;
    }

    public static interface AtomicAction {
        void run() throws java.io.IOException;
    }
}
