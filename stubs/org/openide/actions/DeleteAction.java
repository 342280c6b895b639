/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * DeleteAction: after the user confirms (unless ExplorerPanel.setConfirmDelete(false)), destroys the activated nodes.
 * The question is the one the active explorer's ExplorerManager gives (getConfirmDeleteMessage), else a plain one.
 */
package org.openide.actions;

import java.lang.reflect.Method;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerPanel;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class DeleteAction extends org.openide.util.actions.NodeAction {
    protected boolean enable(Node[] nodes) {
        if (callback("delete") != null) { // NOI18N
            return callback("delete").isEnabled(); // NOI18N
        }
        // Without a "delete" callback this stub still enables itself for any non-empty set of
        // nodes that can all be destroyed, and then confirms and destroys them itself. The
        // platform's DeleteAction is a callback action instead: it is disabled when the active
        // window supplies no delete performer.
        for (Node n : nodes) {
            if (!n.canDestroy()) {
                return false;
            }
        }
        return nodes.length > 0;
    }

    protected void performAction(Node[] nodes) {
        if (callback("delete") != null) { // NOI18N
            callback("delete").actionPerformed(null); // NOI18N
            return;
        }
        NotifyDescriptor ask = new NotifyDescriptor.Confirmation(confirmMessage(nodes),
                NbBundle.getMessage(DeleteAction.class, "TITLE_ConfirmDelete"), NotifyDescriptor.YES_NO_OPTION);
        if (ExplorerPanel.isConfirmDelete() && DialogDisplayer.getDefault().notify(ask) != NotifyDescriptor.YES_OPTION) {
            return;
        }
        for (Node n : nodes) {
            try {
                n.destroy();
            } catch (java.io.IOException e) {
                ErrorManager.getDefault().notify(e);
            }
        }
    }

    private static String confirmMessage(Node[] nodes) {
        TopComponent.Registry r = registry();
        TopComponent active = r == null ? null : r.getActivated();
        if (active instanceof ExplorerManager.Provider) {
            try {
                ExplorerManager em = ((ExplorerManager.Provider) active).getExplorerManager();
                Method m = ExplorerManager.class.getDeclaredMethod("getConfirmDeleteMessage",
                        nodes.length == 1 ? Node.class : Node[].class);
                m.setAccessible(true);
                Object text = m.invoke(em, nodes.length == 1 ? (Object) nodes[0] : (Object) nodes);
                if (text != null) {
                    return (String) text;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            }
        }
        return nodes.length == 1 ? NbBundle.getMessage(DeleteAction.class, "MSG_ConfirmDelete", nodes[0].getDisplayName())
                : NbBundle.getMessage(DeleteAction.class, "MSG_ConfirmDeleteObjects", Integer.valueOf(nodes.length));
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(DeleteAction.class, "Delete"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
