/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public class FileRenameEvent extends org.openide.filesystems.FileEvent {
    public FileRenameEvent(org.openide.filesystems.FileObject src, String name, String ext) { super(src); }
    public String getName() { return null; }
    public String getExt() { return null; }
}
