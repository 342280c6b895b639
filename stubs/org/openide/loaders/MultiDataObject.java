/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A DataObject with a set of cookies, made by a MultiFileLoader (or by the pool itself for the built-in kinds).
 */
package org.openide.loaders;

/**
 * Unlike the platform class: no secondary entries.
 */
public class MultiDataObject extends org.openide.loaders.DataObject {
    public MultiDataObject(org.openide.filesystems.FileObject fo, org.openide.loaders.MultiFileLoader loader) throws org.openide.loaders.DataObjectExistsException {
        super(fo, loader);
    }
    protected final org.openide.nodes.CookieSet getCookieSet() { return cookies; }
}
