package com.sun.rave.project.actions;

import com.sun.rave.project.BuildCookie;
import com.sun.rave.project.ProjectNode;
import com.sun.rave.project.model.Project;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.CookieAction;

public class BuildAction extends CookieAction {
    
    /** Targets for builds not requiring clean */
    private static final String [] buildTargets =
            new String [] { "compile", "dist" }; // NOI18N
    
    /** Targets for builds requiring clean */
    private static final String [] buildCleanTargets =
            new String [] { "clean", "compile", "dist" }; // NOI18N
    
    /** Only deal with ProjectNode.
     * @see com.sun.rave.project.ProjectNode
     */
    protected Class[] cookieClasses() { return new Class[0]; }
    
    /** Work with exactly one
     * @see com.sun.rave.project.ProjectNode.
     */
    protected int mode() { return CookieAction.MODE_EXACTLY_ONE; };
    
    /** Build project and unwind stack first. */
    protected void performAction(final Node[] nodes) {
        // Save all open documents before the build is posted, so the build works on what the
        // editors hold.
        SaveAllAction saveAllAction = (SaveAllAction)SaveAllAction.findObject(SaveAllAction.class, true);
        saveAllAction.performAction();
        
        // Now post the build on the RequestProcessor
        org.openide.util.RequestProcessor.getDefault().post(new Runnable() {
            // Runs on a RequestProcessor thread, so performAction returns at once and the calling
            // thread is not held for the build.
            public void run() {
                doPerformAction(nodes);
            }
        });
    }
    
    protected void doPerformAction(Node[] nodes) {    
        // Null when the nodes hold no project node; then nothing is built.
        ProjectNode pn = (ProjectNode)ProjectNode.findProjectNode(nodes);
        if (pn == null) {
            return;
        }
        BuildCookie cookie = (BuildCookie)pn.getCookie(BuildCookie.class);
        Project p = pn.getModel();
        try {
            // The clean flag is cleared only after start returns normally. If start throws, the
            // flag stays set and the next build cleans again.
            if (p.forceCleanBuild()) {
                cookie.start(p, buildCleanTargets);
                p.setForceCleanBuild(false);
            } else {
                cookie.start(p, buildTargets);
            }
        } catch (Exception e) {
            // Any failure from start is reported to the user.
            org.openide.ErrorManager.getDefault().notify(e);
            return;
        }
    }
    
    public String getName() {
        return org.openide.util.NbBundle.getMessage(BuildAction.class, "LBL_BuildProject");
    }
    
    protected String iconResource() {
        return "com/sun/rave/project/resources/build.gif"; // NOI18N
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected boolean enable(Node[] nodes) {
        ProjectNode pn = (ProjectNode)ProjectNode.findProjectNode(nodes);
        return pn != null;
    }
    
    /**
     * performAction runs in the caller's thread; only the build itself is moved off it.
     */
    protected boolean asynchronous() {
        return false;
    }
}
