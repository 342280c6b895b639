package com.sun.rave.project.actions;

import com.sun.rave.project.BuildCookie;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectNode;
import com.sun.rave.project.model.Project;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.cookies.ExecCookie;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.TopComponent;

/**
 * Runs the selected (else the current) project: saves all, builds it, then hands it to
 * runProject, which here deploys it through the project's execution cookie. Subclasses run it
 * another way.
 */
public class ExecuteProjectAction extends org.openide.actions.MenuToolbarCallableAction {

    /** Targets of the build before a run. */
    private static final String[] buildTargets = new String[] {"compile", "dist"}; // NOI18N
    /**
     * Cleans first; used only when the project asks for a clean build.
     */
    private static final String[] buildCleanTargets = new String[] {"clean", "compile", "dist"}; // NOI18N

    public ExecuteProjectAction() {
    }

    public void performAction() {
        final ProjectNode pn = findProjectNode();
        if (pn == null) {
            return;
        }
        // Saves before building so the build sees changes still open in editors.
        SaveAllAction saveAll = (SaveAllAction) SaveAllAction.findObject(SaveAllAction.class, true);
        saveAll.performAction();
        // Build and run go to a request processor thread so the caller does not wait for the
        // build; the run follows only a build that did not throw.
        RequestProcessor.getDefault().post(new Runnable() {
            public void run() {
                if (build(pn)) {
                    runProject(pn);
                }
            }
        });
    }

    /** The project node of the activated nodes, else the node of the current project. */
    private static ProjectNode findProjectNode() {
        TopComponent.Registry registry = TopComponent.getRegistry();
        // The registry or its nodes may be missing; then the current project is used instead.
        Node[] nodes = registry == null ? null : registry.getActivatedNodes();
        Node node = nodes == null ? null : ProjectNode.findProjectNode(nodes);
        if (node == null) {
            Project current = ProjectManager.getDefault().getCurrentProject();
            node = current == null ? null : current.getNode();
        }
        // A current project whose node is not a ProjectNode gives null, and nothing is built or
        // run.
        return node instanceof ProjectNode ? (ProjectNode) node : null;
    }

    /** Build the project; false (after telling the user) if the build failed. */
    private boolean build(ProjectNode pn) {
        Project p = pn.getModel();
        BuildCookie cookie = (BuildCookie) pn.getCookie(BuildCookie.class);
        // A project without a build cookie has nothing to build, and the run goes ahead.
        if (cookie == null) {
            return true;
        }
        try {
            if (p.forceCleanBuild()) {
                cookie.start(p, buildCleanTargets);
                // Cleared only after the clean build returned without throwing, so after a failed
                // one the next run cleans again.
                p.setForceCleanBuild(false);
            } else {
                cookie.start(p, buildTargets);
            }
            return true;
        } catch (Exception e) {
            // Logged quietly; the user learns of the failure from the dialog below.
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ExecuteProjectAction.class, "MSG_BuildFailed", p.getName()),
                    NotifyDescriptor.ERROR_MESSAGE));
            return false;
        }
    }

    /**
     * Run the built project: deploy it.
     */
    protected void runProject(ProjectNode pn) {
        ExecCookie exec = (ExecCookie) pn.getCookie(ExecCookie.class);
        // A project without an exec cookie is built but not run.
        if (exec != null) {
            exec.start();
        }
    }

    public String getName() {
        return NbBundle.getMessage(ExecuteProjectAction.class, "LBL_ExecuteProject");
    }

    protected String getMenuIconName() {
        return "com/sun/rave/project/resources/ExecuteProject.gif"; // NOI18N
    }

    protected String getToolbarIconName() {
        return "com/sun/rave/project/resources/ExecuteProject32.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * performAction runs on the caller's thread; only the build and run are posted to another.
     */
    protected boolean asynchronous() {
        return false;
    }
}
