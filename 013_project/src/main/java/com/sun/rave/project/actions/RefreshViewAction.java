/*
 * Action that refreshes the project explorer by calling update on the default ProjectExplorer
 * instance.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectExplorer;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class RefreshViewAction extends CallableSystemAction {
	
	public void performAction() {
		ProjectExplorer ex = ProjectExplorer.getDefault();
		ex.update();
	}

	public String getName() {
		// The label key is looked up in the bundle of ChangeViewAction's package.
		return NbBundle.getMessage(ChangeViewAction.class, "LBL_RefreshViewAction");
	}
	
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
}
