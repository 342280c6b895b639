/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public class FileEvent extends java.util.EventObject {
    public FileEvent(org.openide.filesystems.FileObject src) { super(src); }
    /** The file concerned. */
    public org.openide.filesystems.FileObject getFile() { return (FileObject) getSource(); }
}
