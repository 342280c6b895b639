/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * The node of a DataObject: named after its primary file, with the object's cookies; setting its name renames the file.
 */
package org.openide.loaders;

import java.awt.event.ActionEvent;
import java.io.File;
import javax.swing.AbstractAction;
import org.openide.actions.NewTemplateAction;
import org.openide.actions.RenameAction;
import org.openide.cookies.MultiViewsCookie;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

public class DataNode extends org.openide.nodes.AbstractNode {
    private final DataObject obj;

    public DataNode(org.openide.loaders.DataObject obj, org.openide.nodes.Children ch) {
        super(ch);
        this.obj = obj;
        updateName();
    }

    /** Name without, display name with the extension; a root folder shows its folder's name. */
    void updateName() {
        FileObject f = obj.getPrimaryFile();
        File disk = FileUtil.toFile(f);
        super.setName(obj.getName());
        setDisplayName(f.getParent() == null && disk != null ? disk.getName() : f.getNameExt());
    }

    public org.openide.loaders.DataObject getDataObject() { return obj; }

    public org.openide.nodes.Node.Cookie getCookie(Class c) {
        org.openide.nodes.Node.Cookie k = obj.getCookie(c);
        return k != null ? k : super.getCookie(c);
    }

    public org.openide.util.HelpCtx getHelpCtx() { return obj.getHelpCtx(); }

    /** While its file is there and is not the root of its file system: a deleted object can't be deleted again. */
    public boolean canDestroy() { return obj.getPrimaryFile().isValid() && obj.getPrimaryFile().getParent() != null; }

    /** While its file is there, on disk and not the root of its file system. */
    public boolean canRename() {
        FileObject f = obj.getPrimaryFile();
        return f.isValid() && f.getParent() != null && FileUtil.toFile(f) != null;
    }

    /** Renames the object's file (name without extension); a name that can't be given is an IllegalArgumentException. */
    public void setName(String name) {
        try {
            obj.rename(name);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Deletes the object's file. */
    public void destroy() throws java.io.IOException {
        obj.delete();
        super.destroy();
    }

    /** The loader's actions; a folder's: New (from a template, into the folder) and Rename. */
    protected org.openide.util.actions.SystemAction[] createActions() {
        if (obj instanceof DataFolder) {
            return new SystemAction[] {SystemAction.get(NewTemplateAction.class), SystemAction.get(RenameAction.class)};
        }
        return obj.getLoader() != null ? obj.getLoader().defaultActions() : super.createActions();
    }

    /** Opening the object, when it can be opened: its OpenCookie, else the views of its MultiViewsCookie. */
    public javax.swing.Action getPreferredAction() {
        final OpenCookie open = (OpenCookie) getCookie(OpenCookie.class);
        final MultiViewsCookie views = (MultiViewsCookie) getCookie(MultiViewsCookie.class);
        if (open == null && views != null) {
            return new AbstractAction(getDisplayName()) {
                public void actionPerformed(ActionEvent e) {
                    TopComponent[] tcs = views.getViews();
                    for (int i = 0; i < tcs.length; i++) {
                        if (tcs[i] != null) tcs[i].open();
                    }
                }
            };
        }
        if (open == null) return super.getPreferredAction();
        return new AbstractAction(getDisplayName()) {
            public void actionPerformed(ActionEvent e) { open.open(); }
        };
    }
}
