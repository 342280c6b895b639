/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * The DataObject of a folder; its children are ordered by their int attribute "position", then by name.
 */
package org.openide.loaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.openide.filesystems.FileObject;

public class DataFolder extends org.openide.loaders.DataObject implements org.openide.loaders.DataObject.Container {
    private DataObject[] searchFolders;
    private boolean hasSearchFolders;

    DataFolder(FileObject fo) throws DataObjectExistsException {
        super(fo, null);
    }

    /** The folder's DataFolder; IllegalArgumentException when the file is no folder. */
    public static org.openide.loaders.DataFolder findFolder(org.openide.filesystems.FileObject fo) {
        DataObject d;
        try {
            d = find(fo);
        } catch (DataObjectNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        if (!(d instanceof DataFolder)) throw new IllegalArgumentException(fo.getPath() + " is not a folder");
        return (DataFolder) d;
    }

    public org.openide.loaders.DataObject[] getChildren() {
        FileObject[] ch = getPrimaryFile().getChildren();
        List list = new ArrayList();
        for (int i = 0; i < ch.length; i++) {
            try {
                list.add(find(ch[i]));
            } catch (DataObjectNotFoundException e) {
                // gone meanwhile
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(position((DataObject) a), position((DataObject) b)));
        return (DataObject[]) list.toArray(new DataObject[0]);
    }

    private static int position(DataObject d) {
        Object p = d.getPrimaryFile().getAttribute("position");
        return p instanceof Integer ? ((Integer) p).intValue() : Integer.MAX_VALUE;
    }

    protected org.openide.nodes.Node createNodeDelegate() { return new DataNode(this, new FolderChildren(this)); }

    /** Attaches a cookie that getCookie then finds. */
    public void addCookie(org.openide.nodes.Node.Cookie c) { cookies.add(c); }

    /** The folders that a search started on this folder covers (kept for the project views). */
    public void setHasSearchFolders(boolean b) { hasSearchFolders = b; }
    public void setSearchFolders(org.openide.loaders.DataObject[] folders) { searchFolders = folders; }
}
