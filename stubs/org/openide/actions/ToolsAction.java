/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * ToolsAction: a submenu of the actions whose .instance files are in the system file system folder Menu/Tools,
 * ordered by their int attribute "position", then by name.
 */
package org.openide.actions;

import java.util.Arrays;
import java.util.Comparator;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import org.openide.ErrorManager;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;

public class ToolsAction extends org.openide.util.actions.CallableSystemAction {
    /** The submenu is what this action offers; the action itself does nothing. */
    public void performAction() {}

    public JMenuItem getMenuPresenter() {
        JMenu menu = new JMenu(getName());
        Repository repository = Repository.getDefault();
        FileSystem fs = repository == null ? null : repository.getDefaultFileSystem();
        FileObject folder = fs == null ? null : fs.findResource("Menu/Tools");
        FileObject[] items = folder == null ? new FileObject[0] : folder.getChildren();
        Arrays.sort(items, Comparator.comparingInt(ToolsAction::position).thenComparing(FileObject::getNameExt));
        for (FileObject fo : items) {
            try {
                InstanceCookie ic = (InstanceCookie) DataObject.find(fo).getCookie(InstanceCookie.class);
                Object o = ic == null ? null : ic.instanceCreate();
                if (o instanceof Presenter.Menu) {
                    menu.add(((Presenter.Menu) o).getMenuPresenter());
                } else if (o instanceof Action) {
                    menu.add(new JMenuItem((Action) o));
                }
            } catch (java.io.IOException | ClassNotFoundException e) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            }
        }
        menu.setEnabled(menu.getItemCount() > 0);
        return menu;
    }

    private static int position(FileObject fo) {
        Object p = fo.getAttribute("position");
        return p instanceof Integer ? (Integer) p : Integer.MAX_VALUE;
    }

    public JMenuItem getPopupPresenter() { return getMenuPresenter(); }
    public String getName() { return NbBundle.getMessage(ToolsAction.class, "Tools"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
