/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public abstract class MultiFileLoader extends org.openide.loaders.DataLoader {
    protected MultiFileLoader(String representationClassName) { super(representationClassName); }
    protected abstract org.openide.loaders.MultiDataObject createMultiObject(org.openide.filesystems.FileObject primary) throws org.openide.loaders.DataObjectExistsException, java.io.IOException;
}
