/*
 * Opens the one shared ToolBox window; ToolBox.open docks it into its own mode when needed and
 * then makes it active.
 */
package com.sun.rave.toolbox;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** Opens the toolbox window (View menu). */
public class ToolBoxAction extends CallableSystemAction {

    public void performAction() {
        ToolBox.getDefault().open();
    }

    public String getName() {
        return NbBundle.getMessage(ToolBoxAction.class, "TOOLBOX");
    }

    protected String iconResource() {
        return "com/sun/rave/toolbox/resources/toolbox.png"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False makes performAction run on the calling thread rather than in the background.
     */
    protected boolean asynchronous() {
        return false;
    }
}
