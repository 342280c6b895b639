/*
 * Undoes the deployment of the project behind a single selected node. The enable method checks
 * that the selection resolves to a project node. performAction then runs in the background,
 * fetches that node's UndeployCookie and calls undeploy, printing any exception.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectNode;

import org.netbeans.modules.j2ee.deployment.devmodules.api.UndeployCookie;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class UndeployAction extends CookieAction {

    /**
     * Lists no cookie classes, so whether the action is on rests on the project-node lookup in
     * enable.
     */
    protected Class[] cookieClasses() {
        return new Class[] {};
    }

    protected boolean enable(Node[] activatedNodes) {
        return (ProjectNode.findProjectNode(activatedNodes) != null);
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node[] activatedNodes) {
        ProjectNode projectNode = (ProjectNode) ProjectNode.findProjectNode(activatedNodes);

        // The selection is looked up again here because it may no longer hold a project node when
        // the action runs.
        if (projectNode == null) {
            return;
        }

        UndeployCookie cookie = (UndeployCookie) projectNode.getCookie(UndeployCookie.class);

        try {
            cookie.undeploy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getName() {
        // The label comes from the resource bundle of BuildAction's package.
        return NbBundle.getMessage(BuildAction.class, "LBL_UndeployProject");
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return true;
    }
}
