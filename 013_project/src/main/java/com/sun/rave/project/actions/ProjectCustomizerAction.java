/*
 * Context action that opens the settings dialog for the single selected node's project. It is
 * enabled through the ProjectCustomizerCookie, asks that cookie for the model, and builds a
 * ProjectSettingsDialog only when the model is a Project.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectCustomizerCookie;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.settings.ProjectSettingsDialog;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

/**
 * Construct and display the customizer dialog.
 *
 */
public class ProjectCustomizerAction extends CookieAction {

    /**
     * Retrieve the target cookie
     */
    protected Class[] cookieClasses() {
	return new Class[] {
	    ProjectCustomizerCookie.class
	};
    }

    /**
     * Exactly one selected node must carry the cookie, which is why performAction reads only
     * nodes[0].
     */
    protected int mode() {
	return CookieAction.MODE_EXACTLY_ONE;
    }

    /**
     * Display a project customizer for the selected node
     */
    protected void performAction(Node[] nodes) {
	ProjectCustomizerCookie pcc = (ProjectCustomizerCookie)
	    nodes[0].getCookie(ProjectCustomizerCookie.class);
	// A node without the cookie does nothing rather than failing.
	if (pcc == null) return;

	ProjectFolder model = pcc.getModel();
	ProjectSettingsDialog psd = null;
	if (model instanceof Project) {
	    psd = ProjectSettingsDialog.createProjectSettingsDialog((Project)model);
	} else if (model instanceof Portfolio) {
	    // portfolios have no customizer
	}
	// psd stays null for portfolios and other model types, so no dialog is shown for them.
	if (psd != null) psd.show();
    }

    /**
     * Name of this action
     */
    public String getName() {
	return NbBundle.getMessage(ProjectCustomizerAction.class, "LBL_ProjectCustomizer");  // NOI18N
    }

    public HelpCtx getHelpCtx() {
	return HelpCtx.DEFAULT_HELP;
    }
}
