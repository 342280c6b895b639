/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public abstract class MultiFileLoader extends org.openide.loaders.DataLoader {
    protected MultiFileLoader(String representationClassName) { super(representationClassName); }
    /** The file itself when it is the primary file of one of this loader's objects, else null. */
    protected abstract org.openide.filesystems.FileObject findPrimaryFile(org.openide.filesystems.FileObject fo);
    protected abstract org.openide.loaders.MultiDataObject createMultiObject(org.openide.filesystems.FileObject primary) throws org.openide.loaders.DataObjectExistsException, java.io.IOException;

    DataObject handleFind(org.openide.filesystems.FileObject fo) throws java.io.IOException {
        // A secondary file gives null here; the platform returns its primary's object.
        return findPrimaryFile(fo) == fo ? createMultiObject(fo) : null;
    }
}
