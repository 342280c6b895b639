/*
 * Open-file command with no dialog of its own. performAction looks up the shared OpenProjectAction
 * instance and runs its project chooser, so both commands share that action's last-used directory.
 */
package com.sun.rave.project.actions;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Open a file contained in the portfolio
 */
public class OpenFileAction extends org.openide.actions.MenuToolbarCallableAction {
    
    public OpenFileAction() {
    }
    
    public String getName() {
        return NbBundle.getMessage(OpenFileAction.class, "LBL_OpenFileAction");
    }
    
    protected String getMenuIconName() {
        return "com/sun/rave/project/resources/openfile16.png";
    }
    
    protected String getToolbarIconName() {
        return "com/sun/rave/project/resources/openfile24.png";
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    /** Delegates to the open project action */
    public void performAction() {
        // Passing true to findObject creates the instance if none exists yet, so the cast below
        // always gets an action.
        Object obj = OpenProjectAction.findObject(OpenProjectAction.class, true);
        ((OpenProjectAction)obj).performAction();
    }
    
}
