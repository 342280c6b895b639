/*
 * Deletes a project template folder chosen through a node that carries a TemplateFolderCookie. It
 * asks a yes/no question, then deletes the folder through TemplateFolders only if the folder is a
 * project root. The action stays disabled for nodes without the cookie or a folder, and for
 * folders inside the tool root, which protects templates installed with the tool.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.TemplateFolders;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.SymbolicPath;

import java.io.File;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class DeleteProjectTemplateAction extends CookieAction {
    
    protected Class[] cookieClasses() {
        // Together with MODE_EXACTLY_ONE, the action applies only when one selected node offers
        // this cookie.
        return new Class[] { TemplateFolders.TemplateFolderCookie.class };
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node[] nodes) {
        // These guards repeat enable's checks so a direct call with an unsuitable node does
        // nothing.
        if (nodes.length < 1) {
            return;
        }
        TemplateFolders.TemplateFolderCookie fo = 
                (TemplateFolders.TemplateFolderCookie)nodes[0].getCookie(
                TemplateFolders.TemplateFolderCookie.class);
        if (fo == null) {
            return;
        }
        
        // Confirm delete.
        String msg = NbBundle.getMessage(DeleteProjectTemplateAction.class, 
                "MSG_DeleteTemplateRUsure");
        String title = NbBundle.getMessage(DeleteProjectTemplateAction.class, 
                "LBL_ConfirmTemplateDelete");
        NotifyDescriptor.Confirmation dlgDesc = new NotifyDescriptor.Confirmation(
                msg, title, NotifyDescriptor.YES_NO_OPTION);
        Object option = DialogDisplayer.getDefault().notify(dlgDesc);
        if (option == NotifyDescriptor.YES_OPTION) {
            // Delete the project template.
            File f = fo.getFolder();
            // If the folder is not a project root, the Yes answer deletes nothing and no message
            // is shown.
            if (Project.isProjectRootFolder(f)) {
                TemplateFolders.deleteTemplate(f);
            }
        }
    }

    public String getName() {
        return NbBundle.getMessage(DeleteProjectTemplateAction.class,
                "LBL_DeleteTemplate");   // NOI18N
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/build.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Returns true only when the first node has the cookie, its folder is non-null, and
     * pathRelativeTo against TOOL_ROOT yields null for that folder.
     */
    protected boolean enable(Node[] nodes) {
        if (nodes.length < 1) {
            return false;
        }
        TemplateFolders.TemplateFolderCookie fo = 
                (TemplateFolders.TemplateFolderCookie)nodes[0].getCookie(
                TemplateFolders.TemplateFolderCookie.class);
        if (fo == null) {
            return false;
        }
        File f = fo.getFolder();
        if (f == null) {
            return false;
        }
        
        // Only allow removal of non tool-installed templates.
        return (ProjectUtil.pathRelativeTo(SymbolicPath.TOOL_ROOT, f, null) == null);
    }
    
    /**
     * Returning false means the confirmation and deletion run on the thread that invoked the
     * action.
     */
    protected boolean asynchronous() {
        return false;
    }
}
