/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * RenameAction: asks for a new name of the one activated node that canRename(), then sets it as the node's name (a
 * data node renames its file); a name that can't be given is reported and nothing changes.
 */
package org.openide.actions;

import javax.swing.JTextField;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class RenameAction extends org.openide.util.actions.NodeAction {
    protected boolean enable(Node[] nodes) { return nodes.length == 1 && nodes[0].canRename(); }

    protected void performAction(Node[] nodes) {
        JTextField name = new JTextField(nodes[0].getName(), 24);
        NotifyDescriptor ask = new NotifyDescriptor(new Object[] {NbBundle.getMessage(RenameAction.class, "LBL_NewName"), name},
                NbBundle.getMessage(RenameAction.class, "TITLE_Rename"), NotifyDescriptor.OK_CANCEL_OPTION,
                NotifyDescriptor.QUESTION_MESSAGE, null, null);
        if (DialogDisplayer.getDefault().notify(ask) != NotifyDescriptor.OK_OPTION || name.getText().trim().equals(nodes[0].getName())) {
            return;
        }
        try {
            nodes[0].setName(name.getText().trim());
        } catch (IllegalArgumentException e) {
            ErrorManager.getDefault().notify(ErrorManager.USER, e);
        }
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(RenameAction.class, "Rename"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
