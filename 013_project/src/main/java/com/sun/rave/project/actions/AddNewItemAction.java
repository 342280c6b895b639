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
        return NbBundle.getMessage(class$com$sun$rave$project$actions$AddNewItemAction == null ? (class$com$sun$rave$project$actions$AddNewItemAction = class$("com.sun.rave.project.actions.AddNewItemAction")) : class$com$sun$rave$project$actions$AddNewItemAction, "LBL_AddNewItemAction");
    }

    protected Class[] cookieClasses() {
        return (new Class[] { 
            class$org$openide$loaders$DataObject == null ? (class$org$openide$loaders$DataObject = class$("org.openide.loaders.DataObject")) : class$org$openide$loaders$DataObject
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

    /**
     * The DataObject is fetched but not passed on. The template wizard is started through the
     * shared NewTemplateAction instance, which is created if none exists yet.
     */
    protected void performAction(Node nodes[]) {
        DataObject cookie = (DataObject)nodes[0].getCookie(class$org$openide$loaders$DataObject == null ? (class$org$openide$loaders$DataObject = class$("org.openide.loaders.DataObject")) : class$org$openide$loaders$DataObject);
        NewTemplateAction newTemplateAction = (NewTemplateAction)NewTemplateAction.findObject(class$org$openide$actions$NewTemplateAction == null ? (class$org$openide$actions$NewTemplateAction = class$("org.openide.actions.NewTemplateAction")) : class$org$openide$actions$NewTemplateAction, true);
        newTemplateAction.performAction();
    }

    /**
     * nodes[0] is safe here because super.enable has already required exactly one qualifying node.
     * The action stays enabled only if that node's primary file is a folder.
     */
    protected boolean enable(Node nodes[]) {
        if(!super.enable(nodes))
            return false;
        DataObject cookie = (DataObject)nodes[0].getCookie(class$org$openide$loaders$DataObject == null ? (class$org$openide$loaders$DataObject = class$("org.openide.loaders.DataObject")) : class$org$openide$loaders$DataObject);
        boolean isFolder = false;
        if(cookie != null)
            if(cookie.getPrimaryFile().isFolder())
                isFolder = true;
        return isFolder;
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class class$org$openide$loaders$DataObject;
    static Class class$org$openide$actions$NewTemplateAction;
    static Class class$com$sun$rave$project$actions$AddNewItemAction;
}
