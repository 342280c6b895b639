/*
 * Removes one template folder from the TemplateFolders list by its absolute path. getFolder reads
 * the folder from the single selected node's cookie, and both enable and performAction use it. A
 * node whose cookie yields no folder therefore disables the action.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.TemplateFolders;

import java.io.File;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

/**
 * Takes a template folder off the list of template folders; the folder on disk stays.
 */
public class RemoveTemplateFolderAction extends CookieAction {

    protected Class[] cookieClasses() {
        return new Class[] {TemplateFolders.TemplateFolderCookie.class};
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node[] nodes) {
        File folder = getFolder(nodes);
        if (folder != null) {
            TemplateFolders.remove(folder.getAbsolutePath());
        }
    }

    /** The folder of the selected node; null for the root node of the template folders. */
    private static File getFolder(Node[] nodes) {
        // Any selection other than exactly one node gives null.
        if (nodes.length != 1) {
            return null;
        }
        TemplateFolders.TemplateFolderCookie cookie = (TemplateFolders.TemplateFolderCookie)
                nodes[0].getCookie(TemplateFolders.TemplateFolderCookie.class);
        // A missing cookie or a cookie without a folder gives null, which both disables the action
        // and stops performAction.
        return cookie == null ? null : cookie.getFolder();
    }

    protected boolean enable(Node[] nodes) {
        return getFolder(nodes) != null;
    }

    public String getName() {
        return NbBundle.getMessage(RemoveTemplateFolderAction.class, "LBL_RemoveTemplateFolder");
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
}
