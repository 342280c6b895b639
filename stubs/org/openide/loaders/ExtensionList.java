/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public class ExtensionList {
    public ExtensionList() {}
    public void addExtension(String ext) {}
    public boolean isRegistered(org.openide.filesystems.FileObject fo) { return false; }
}
