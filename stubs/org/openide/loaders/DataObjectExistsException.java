/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Thrown when a DataObject is made for a file that already has one.
 */
package org.openide.loaders;

public class DataObjectExistsException extends java.io.IOException {
    private final DataObject obj;
    public DataObjectExistsException(org.openide.loaders.DataObject obj) {
        super(obj.getPrimaryFile().getPath() + " already has a data object");
        this.obj = obj;
    }
    /** The object the file already has. */
    public DataObject getDataObject() { return obj; }
}
