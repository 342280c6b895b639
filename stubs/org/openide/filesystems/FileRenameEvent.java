/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public class FileRenameEvent extends org.openide.filesystems.FileEvent {
    private final String name, ext;
    public FileRenameEvent(org.openide.filesystems.FileObject src, String name, String ext) {
        super(src);
        this.name = name;
        this.ext = ext;
    }
    /** The name before the rename. */
    public String getName() { return name; }
    /** The extension before the rename. */
    public String getExt() { return ext; }
}
