/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

import java.awt.Component;
import java.awt.FlowLayout;
import javax.swing.Action;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.util.actions.Presenter;

/**
 * The main window's toolbars, built from the system file system's "Toolbars" folder: one toolbar per
 * subfolder, its items the ".instance" files in it (an action's toolbar presenter, a component such as
 * a combo box, or a separator for javax.swing.JSeparator). There are no configuration files: every
 * configuration shows all toolbars.
 */
public class ToolbarPool extends javax.swing.JComponent {
    private static ToolbarPool defaultPool;
    private boolean built;

    /** The toolbars are made by waitFinished, or when the pool is first shown. */
    private ToolbarPool() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

    public void addNotify() {
        waitFinished();
        super.addNotify();
    }

    /** Makes the toolbars if they are not made yet. */
    public void waitFinished() {
        if (built) {
            return;
        }
        built = true;
        FileObject root = Repository.getDefault().getDefaultFileSystem().findResource("Toolbars"); // NOI18N
        if (root != null) {
            for (FileObject child : FolderItems.sorted(root)) {
                if (child.isFolder()) {
                    add(toolbar(child));
                }
            }
        }
    }

    public static synchronized ToolbarPool getDefault() {
        if (defaultPool == null) {
            defaultPool = new ToolbarPool();
        }
        return defaultPool;
    }

    private static JToolBar toolbar(FileObject folder) {
        JToolBar toolbar = new JToolBar(FolderItems.label(folder));
        toolbar.setName(folder.getName());
        toolbar.setFloatable(false);
        for (FileObject child : FolderItems.sorted(folder)) {
            Object item = FolderItems.instance(child);
            try {
                if (item instanceof JSeparator) {
                    toolbar.addSeparator();
                } else if (item instanceof Presenter.Toolbar) {
                    toolbar.add(((Presenter.Toolbar) item).getToolbarPresenter());
                } else if (item instanceof Action) {
                    toolbar.add((Action) item);
                } else if (item instanceof Component) {
                    toolbar.add((Component) item);
                }
            } catch (RuntimeException | LinkageError e) {
                FolderItems.failed(child, e);
            }
        }
        return toolbar;
    }

    /** Every configuration shows all toolbars (there are no configuration files to choose from). */
    public void setConfiguration(String name) {
    }
}
