/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.util.actions.SystemAction;

/**
 * Reads a system file system folder that MenuBar and ToolbarPool are built from: its children ordered by
 * their int attribute "position" (then by name), and the object each ".instance" file stands for (the
 * class is the attribute "instanceClass", else the file name with '-' for '.').
 */
final class FolderItems {
    private FolderItems() {
    }

    /** The children of the folder in menu order. */
    static List<FileObject> sorted(FileObject folder) {
        List<FileObject> children = new ArrayList<>(Arrays.asList(folder.getChildren()));
        children.sort(Comparator.comparingInt(FolderItems::position).thenComparing(FileObject::getNameExt));
        return children;
    }

    private static int position(FileObject fo) {
        Object p = fo.getAttribute("position");
        return p instanceof Integer ? (Integer) p : Integer.MAX_VALUE;
    }

    /** The folder's label: its "displayName" attribute, else its name. */
    static String label(FileObject folder) {
        Object name = folder.getAttribute("displayName");
        return name instanceof String ? (String) name : folder.getName();
    }

    /**
     * The object an ".instance" file stands for: the shared instance of a SystemAction, else a new one of
     * the class. Null (logged) for another kind of file or a class that cannot be made.
     */
    static Object instance(FileObject fo) {
        if (fo.isFolder() || !"instance".equals(fo.getExt())) {
            return null;
        }
        Object attr = fo.getAttribute("instanceClass");
        String className = attr instanceof String ? (String) attr : fo.getName().replace('-', '.');
        try {
            Class<?> c = Class.forName(className, true, FolderItems.class.getClassLoader());
            if (SystemAction.class.isAssignableFrom(c)) {
                return SystemAction.get(c);
            }
            return c.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            failed(fo, e);
            return null;
        }
    }

    /** An entry that cannot be shown is logged and left out; the others are still shown. */
    static void failed(FileObject fo, Throwable e) {
        ErrorManager.getDefault().log(ErrorManager.WARNING, "Cannot show " + fo.getPath() + ": " + e); // NOI18N
    }
}
