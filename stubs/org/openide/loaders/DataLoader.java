/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A kind of DataObject. Loaders registered in the Lookup join the pool of DataObject.find before the built-in
 * kinds; initialize() runs once, before the loader is first asked.
 */
package org.openide.loaders;

public abstract class DataLoader {
    private boolean initialized;

    /**
     * The representation class name is dropped in this stub, while the platform's DataLoader keeps
     * it for getRepresentationClassName.
     */
    protected DataLoader(String representationClassName) {}
    DataLoader() {}
    protected void initialize() {}
    protected String defaultDisplayName() { return getClass().getName(); }
    /** The actions of its objects' nodes. */
    protected org.openide.util.actions.SystemAction[] defaultActions() { return new org.openide.util.actions.SystemAction[0]; }

    /** The object made for the file, or null when the file is not of this kind. */
    abstract DataObject handleFind(org.openide.filesystems.FileObject fo) throws java.io.IOException;

    final DataObject recognize(org.openide.filesystems.FileObject fo) throws java.io.IOException {
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                initialize();
            }
        }
        return handleFind(fo);
    }
}
