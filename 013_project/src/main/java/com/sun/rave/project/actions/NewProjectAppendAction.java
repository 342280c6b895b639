package com.sun.rave.project.actions;

import org.openide.util.NbBundle;

/**
 * Action to create a new web application project , appending to current portfolio
 */
public class NewProjectAppendAction extends NewProjectAction {
    
    public NewProjectAppendAction() {
    }
    
    
    /**
     * This action shows the portfolio append option checked by default.
     */
    protected Boolean getDefaultAppendSelection() {
        return Boolean.TRUE;
    }
    
    /** Display name */
    public String getName() {
        // Only the default append choice and the display name differ from the parent action.
        return NbBundle.getMessage(NewProjectAppendAction.class, "LBL_NewProjectAppendAction");
    }
    
}
