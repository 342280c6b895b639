/*
 * Offers the platform's new-from-template action when exactly one selected node has a DataObject
 * whose primary file is a folder. enable narrows CookieAction's exactly-one check to folders only.
 * performAction then delegates to the shared NewTemplateAction instance.
 */
package com.sun.rave.project.actions;

import org.openide.actions.NewTemplateAction;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class AddNewItemAction extends CookieAction {

    public AddNewItemAction() {
    }

    public String getName() {
        return NbBundle.getMessage(AddNewItemAction.class, "LBL_AddNewItemAction");
    }

    protected Class[] cookieClasses() {
        return (new Class[] { 
            DataObject.class
        });
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Enabled only when exactly one node with a DataObject is selected.
     */
    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node nodes[]) {
        DataObject cookie = (DataObject)nodes[0].getCookie(DataObject.class);
        // Passing true makes findObject create the shared instance if it does not exist yet, so
        // the cast result is usable here.
        NewTemplateAction newTemplateAction = (NewTemplateAction)NewTemplateAction.findObject(NewTemplateAction.class, true);
        newTemplateAction.performAction();
    }

    protected boolean enable(Node nodes[]) {
        // super.enable checks the selection count and cookie first, so nodes[0] exists when it is
        // read below.
        if(!super.enable(nodes))
            return false;
        DataObject cookie = (DataObject)nodes[0].getCookie(DataObject.class);
        boolean isFolder = false;
        if(cookie != null)
            if(cookie.getPrimaryFile().isFolder())
                isFolder = true;
        return isFolder;
    }
}
