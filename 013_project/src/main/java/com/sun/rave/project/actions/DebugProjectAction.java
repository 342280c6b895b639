/*
 * Runs the selected project in the debugger by asking the project node for its debugger cookie. It
 * reuses its parent execute action and replaces only how the project is run, its label and its
 * icons.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectNode;

import org.openide.ErrorManager;
import org.openide.cookies.DebuggerCookie;
import org.openide.debugger.DebuggerException;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/** Action which runs a project in the debugger through the project node's
 *  debugger cookie.
 */
public class DebugProjectAction extends ExecuteProjectAction {
    
    /** Create the action */
    public DebugProjectAction() {
        super();
    }
    
    /* Debug the project */
    protected void runProject(ProjectNode pn) {
        DebuggerCookie debugger = (DebuggerCookie) pn.getCookie(DebuggerCookie.class);
        // A node without a debugger cookie is skipped silently; a debugger failure is reported
        // through the error manager rather than thrown.
        if (debugger != null) {
            try {
                debugger.debug(false);
            } catch (DebuggerException ex) {
                ErrorManager.getDefault().notify(ErrorManager.EXCEPTION, ex);
            }
        }
    }
    
    public String getName() {
        // The label is looked up in the bundle of BuildAction, which lies in the same package.
        return NbBundle.getMessage(BuildAction.class, "LBL_DebugProject"); // NOI18N
    }

    protected String getMenuIconName() {
        return "com/sun/rave/project/resources/DebugProject.gif"; // NOI18N
    }
    
    protected String getToolbarIconName() {
        return "com/sun/rave/project/resources/DebugProject32.gif"; // NOI18N
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
