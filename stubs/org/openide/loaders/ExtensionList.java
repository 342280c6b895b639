/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A set of file extensions, compared without regard to case.
 */
package org.openide.loaders;

public class ExtensionList {
    private final java.util.Set exts = new java.util.HashSet();
    public ExtensionList() {}
    public void addExtension(String ext) { exts.add(ext.toLowerCase()); }
    public boolean isRegistered(org.openide.filesystems.FileObject fo) { return exts.contains(fo.getExt().toLowerCase()); }
}
