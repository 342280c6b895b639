/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Thrown by DataObject.find for a missing file.
 */
package org.openide.loaders;

/**
 * Unlike the platform class, keeps no getFileObject().
 */
public class DataObjectNotFoundException extends java.io.IOException {
    public DataObjectNotFoundException(org.openide.filesystems.FileObject fo) {
        super("No data object for " + (fo == null ? "no file" : fo.getPath()));
    }
}
