/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public class DataObjectExistsException extends java.io.IOException {
    public DataObjectExistsException(org.openide.loaders.DataObject obj) {}
}
