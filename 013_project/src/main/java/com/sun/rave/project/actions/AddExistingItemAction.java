/*
 * A callable action with a localized label and default help whose invocation only prints a line
 * naming the action to standard output. It changes no project state.
 */
package com.sun.rave.project.actions;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class AddExistingItemAction extends CallableSystemAction {

    public AddExistingItemAction() {
    }

    public String getName() {
        return NbBundle.getMessage(AddExistingItemAction.class, "LBL_AddExistingItemAction");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public void performAction() {
        System.out.println((new StringBuffer()).append("Action Performed: ").append(this).toString());
    }
}
