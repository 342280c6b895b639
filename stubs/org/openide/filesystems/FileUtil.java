/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

public class FileUtil {
    public static java.io.File toFile(org.openide.filesystems.FileObject fo) { return null; }
    public static String getExtension(String name) { return null; }
    public static org.openide.filesystems.FileObject createFolder(org.openide.filesystems.FileObject parent, String path) throws java.io.IOException { return null; }
    public static String findFreeFileName(org.openide.filesystems.FileObject folder, String name, String ext) { return null; }
    public static org.openide.filesystems.FileObject moveFile(org.openide.filesystems.FileObject src, org.openide.filesystems.FileObject target, String newName) throws java.io.IOException { return null; }
}
