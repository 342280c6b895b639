/*
 * Callable action whose label comes from the resource bundle; running it only prints the action to
 * standard output, and it offers the default help context.
 */
package com.sun.rave.project.actions;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class ProfileDebugAction extends CallableSystemAction {

	public String getName() {
		return NbBundle.getMessage(ProfileDebugAction.class, "LBL_ProfileDebugAction"); 
	}
	
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	public void performAction() {
		System.out.println("Action Performed: " + this);
	}
	
}
