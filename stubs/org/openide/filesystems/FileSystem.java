/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public abstract class FileSystem {
    public abstract org.openide.filesystems.FileObject getRoot();
    public abstract org.openide.filesystems.FileObject findResource(String name);
    public void refresh(boolean expected) {}
    public void addFileChangeListener(org.openide.filesystems.FileChangeListener l) {}
    public void removeFileChangeListener(org.openide.filesystems.FileChangeListener l) {}
    public void runAtomicAction(org.openide.filesystems.FileSystem.AtomicAction a) throws java.io.IOException {}
    public void setPersistent(boolean p) {}
    public static interface AtomicAction {
        void run() throws java.io.IOException;
    }
}
