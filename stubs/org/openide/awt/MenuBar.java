/*
 * Stand-in for the desktop platform host API (org.openide.awt), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.awt;

import java.awt.Component;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.util.actions.Presenter;

/**
 * The main window's menu bar, built from a system file system folder (the "Menu" folder when none is
 * given): each subfolder is a menu, labelled by its "displayName" attribute or its name; in it each
 * ".instance" file is an item (an action's menu presenter, or a separator for javax.swing.JSeparator)
 * and each subfolder a submenu. As a menu shows, its items' actions are asked whether they are enabled.
 */
public class MenuBar extends javax.swing.JMenuBar {
    private final org.openide.loaders.DataFolder folder;
    private boolean built;

    /** The menus are made by waitFinished, or when the bar is first shown. */
    public MenuBar(org.openide.loaders.DataFolder folder) {
        this.folder = folder;
    }

    public void addNotify() {
        waitFinished();
        super.addNotify();
    }

    /** Makes the menus if they are not made yet. */
    public void waitFinished() {
        if (built) {
            return;
        }
        built = true;
        FileObject root = folder != null ? folder.getPrimaryFile()
                : Repository.getDefault().getDefaultFileSystem().findResource("Menu"); // NOI18N
        if (root != null) {
            for (FileObject child : FolderItems.sorted(root)) {
                if (child.isFolder()) {
                    add(menu(child));
                }
            }
        }
    }

    private static JMenu menu(FileObject folder) {
        JMenu menu = new JMenu(FolderItems.label(folder));
        menu.addMenuListener(new MenuListener() { // the items' actions are asked for their state as the menu shows
            public void menuSelected(MenuEvent e) {
                for (Component c : menu.getMenuComponents()) {
                    if (c instanceof JMenuItem && ((JMenuItem) c).getAction() != null) {
                        ((JMenuItem) c).getAction().isEnabled();
                    }
                }
            }
            public void menuDeselected(MenuEvent e) {}
            public void menuCanceled(MenuEvent e) {}
        });
        for (FileObject child : FolderItems.sorted(folder)) {
            if (child.isFolder()) {
                menu.add(menu(child));
                continue;
            }
            Object item = FolderItems.instance(child);
            try {
                if (item instanceof JSeparator) {
                    menu.addSeparator();
                } else if (item instanceof Presenter.Menu) {
                    menu.add(((Presenter.Menu) item).getMenuPresenter());
                } else if (item instanceof Action) {
                    menu.add(new JMenuItem((Action) item));
                } else if (item instanceof Component) {
                    menu.add((Component) item);
                }
            } catch (RuntimeException | LinkageError e) {
                FolderItems.failed(child, e);
            }
        }
        return menu;
    }
}
