/*
 * Callable action for the release profile, labelled from the resource bundle; running it only
 * prints the action to standard output, with the default help context.
 */
package com.sun.rave.project.actions;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class ProfileReleaseAction extends CallableSystemAction {

	public String getName() {
		return NbBundle.getMessage(ProfileReleaseAction.class, "LBL_ProfileReleaseAction"); 
	}
	
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	public void performAction() {
		System.out.println("Action Performed: " + this);
	}
	
}
