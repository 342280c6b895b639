/*
 * Variant of the open-project action whose append option is always true, labelled from its own
 * bundle entry.
 */
package com.sun.rave.project.actions;

import org.openide.util.NbBundle;

public class OpenProjectAppendAction extends OpenProjectAction {
	
	protected boolean getAppendOption() {
		return true;
	}
	
	public String getName() {
		return NbBundle.getMessage(OpenProjectAppendAction.class, "LBL_OpenProjectAppendAction");  
	}
}
