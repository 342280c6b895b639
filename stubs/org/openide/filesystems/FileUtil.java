/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** The file on disk, or null for a jar entry. */
    public static java.io.File toFile(org.openide.filesystems.FileObject fo) { return fo.file(); }

    /** The text after the last '.', or "". */
    public static String getExtension(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    /** The '/'-separated path of fo below folder, or null when fo is not under it. */
    public static String getRelativePath(FileObject folder, FileObject fo) {
        String f = folder.getPath(), p = fo.getPath();
        if (f.length() == 0) return p;
        return p.startsWith(f + "/") ? p.substring(f.length() + 1) : null;
    }

    /** Creates the missing folders along a '/'-separated path and returns the last. */
    public static org.openide.filesystems.FileObject createFolder(org.openide.filesystems.FileObject parent, String path) throws java.io.IOException {
        FileObject f = parent;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0) continue;
            FileObject c = f.getFileObject(parts[i]);
            f = c != null ? c : f.createFolder(parts[i]);
        }
        return f;
    }

    /** name, else name_1, name_2... whichever is not yet in the folder. */
    public static String findFreeFileName(org.openide.filesystems.FileObject folder, String name, String ext) {
        String n = name;
        for (int i = 1; folder.getFileObject(n, ext) != null; i++) n = name + "_" + i;
        return n;
    }

    public static org.openide.filesystems.FileObject moveFile(org.openide.filesystems.FileObject src, org.openide.filesystems.FileObject target, String newName) throws java.io.IOException {
        // Attributes are not copied, so they are lost once the source is deleted.
        FileObject moved = copyFile(src, target, newName);
        src.delete();
        return moved;
    }

    /** Copies a file, or a folder with all it holds, into the folder under the new name (extension kept). */
    public static FileObject copyFile(FileObject src, FileObject destFolder, String newName) throws IOException {
        if (src.isFolder()) {
            FileObject dest = destFolder.createFolder(newName);
            FileObject[] ch = src.getChildren();
            for (int i = 0; i < ch.length; i++) copyFile(ch[i], dest, ch[i].getName());
            return dest;
        }
        // Copies the content only. The platform's copyFile also carries the attributes over.
        FileObject dest = destFolder.createData(newName, src.getExt());
        FileLock lock = dest.lock();
        try (InputStream in = src.getInputStream(); OutputStream out = dest.getOutputStream(lock)) {
            in.transferTo(out);
        } finally {
            lock.releaseLock();
        }
        return dest;
    }
}
