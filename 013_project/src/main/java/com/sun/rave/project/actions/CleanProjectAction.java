package com.sun.rave.project.actions;

import com.sun.rave.project.BuildCookie;
import com.sun.rave.project.BuildException;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectNode;
import com.sun.rave.project.model.Project;

import java.io.IOException;

import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.CookieAction;

/** Action which works on a project node to clean the project.
 */
public class CleanProjectAction extends CookieAction {
    
    /** Only deal with ProjectNode.
     * @see com.sun.rave.project.ProjectNode
     */
    protected Class [] cookieClasses() { return new Class[0]; }
    
    /** Work with exactly one
     * @see com.sun.rave.project.ProjectNode.
     */
    protected int mode() { return CookieAction.MODE_EXACTLY_ONE; };
    
    /** Clean project and unwind stack first. */
    protected void performAction(final Node[] nodes) {
        // Save all open documents before the clean is posted.
        SaveAllAction saveAllAction = (SaveAllAction)SaveAllAction.findObject(SaveAllAction.class, true);
        saveAllAction.performAction();
        
        // Now post the build on the RequestProcessor
        org.openide.util.RequestProcessor.getDefault().post(new Runnable() {
            // Runs off the calling thread, so performAction returns before undeploy and clean.
            public void run() {
                doPerformAction(nodes);
            }
        });
    }
    
    /**
     * One array is shared by every clean, so its contents must stay fixed.
     */
    private static final String [] targets = new String [] { "clean" }; //NOI18N
    
    private void doPerformAction(Node[] nodes) {    
        ProjectNode pn = (ProjectNode)ProjectNode.findProjectNode(nodes);
        if (pn == null) {
            return;
        }
        // final so the anonymous Runnable below can capture cookie and project.
        final BuildCookie cookie = (BuildCookie)pn.getCookie(BuildCookie.class);
        final Project project = pn.getModel();
        try {
            
            // Undeploy the project, then run the clean target
            final ProjectManager manager = ProjectManager.getInstance();
            // The clean starts only when the manager runs this callback after undeploying.
            manager.undeployProject(project, new Runnable() {
                public void run() {
                    try {    
                        // IO and build failures from the clean are logged at INFORMATIONAL
                        // severity rather than raised.
                        cookie.start(project, targets);
                    } catch (java.io.IOException e) {
                        org.openide.ErrorManager.getDefault().notify(org.openide.ErrorManager.INFORMATIONAL, e);
                    } catch (BuildException e) {
                        org.openide.ErrorManager.getDefault().notify(org.openide.ErrorManager.INFORMATIONAL, e);
                    }
                }
            });
        } catch (Exception e) {
            // Only what undeployProject throws while being called lands here, and it is reported.
            // Failures inside the callback are handled there.
            org.openide.ErrorManager.getDefault().notify(e);
            return;
        }
    }
    
    public String getName() {
        return org.openide.util.NbBundle.getMessage(CleanProjectAction.class, "LBL_CleanProject");
    }
    
    protected String iconResource() {
        return "com/sun/rave/project/resources/clean.gif"; // NOI18N
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected boolean enable(Node[] nodes) {
        ProjectNode pn = (ProjectNode)ProjectNode.findProjectNode(nodes);
        // Enabled only while the nodes contain a project node.
        return pn != null;
    }
    
    protected boolean asynchronous() {
        return false;
    }
}
