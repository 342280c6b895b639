/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * FindAction: the program has no search service, so the action stays disabled and, called directly, says so.
 */
package org.openide.actions;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class FindAction extends org.openide.util.actions.CallableSystemAction {
    /**
     * Always disabled in this stub; the platform's Find is enabled when the active window offers a
     * find action.
     */
    public boolean isEnabled() { return false; }

    public void performAction() {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(FindAction.class, "MSG_NoSearch")));
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(FindAction.class, "Find"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
