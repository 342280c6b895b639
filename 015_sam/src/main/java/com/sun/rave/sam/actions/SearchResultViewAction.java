/*
 * Action that opens the shared search result window through SearchResultTopComponent.getDefault,
 * with a fixed display name, the same search icon as the window, and default help.
 */
package com.sun.rave.sam.actions;

import com.sun.rave.sam.SearchResultTopComponent;

import java.util.ResourceBundle;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class SearchResultViewAction extends CallableSystemAction {
    private ResourceBundle bundle;
    
    public void performAction() {
        SearchResultTopComponent.getDefault().open();
    }
    
    public String getName() {
        return "Search Result";
    }
    
    public String iconResource() {
        return "com/sun/rave/sam/resources/search.gif";
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
