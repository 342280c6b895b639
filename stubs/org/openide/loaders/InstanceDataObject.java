/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public class InstanceDataObject extends org.openide.loaders.MultiDataObject {
    public InstanceDataObject(org.openide.filesystems.FileObject fo, org.openide.loaders.MultiFileLoader loader) throws org.openide.loaders.DataObjectExistsException { super(fo, loader); }
}
