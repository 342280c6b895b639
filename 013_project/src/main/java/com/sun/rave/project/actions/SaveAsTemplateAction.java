/*
 * Turns the selected project into a template. A dialog, built once and kept in the action,
 * supplies the target folder, title and description. ProjectManager.makeTemplate writes the
 * template; only if it returns normally is the path added to TemplateMRU and the list saved.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectNode;
import com.sun.rave.project.TemplateMRU;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.ui.SaveAsTemplateDialog;

import java.io.File;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

/**
 * Saves the selected project as a project template: asks where and under which title, copies
 * the project there and lists the template among the recently used ones, so the New Project
 * dialog offers it.
 */
public class SaveAsTemplateAction extends CookieAction {

    /**
     * Created on first use and then reused for every later call on this action instance.
     */
    private SaveAsTemplateDialog dialog = null;

    protected Class[] cookieClasses() {
        return new Class[0];
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node[] nodes) {
        Node projectNode = ProjectNode.findProjectNode(nodes);
        if (projectNode == null) {
            return;
        }
        Project project = ((ProjectNode) projectNode).getModel();
        if (dialog == null) {
            dialog = new SaveAsTemplateDialog();
            dialog.createDialog();
        }
        dialog.showDialog();
        // Any close other than OK, such as Cancel, ends the action.
        if (dialog.getCloseOption() != DialogDescriptor.OK_OPTION) {
            return;
        }
        File target = dialog.getTargetLocation();
        // A target that does not exist yet is accepted; only an existing plain file is refused.
        if (target.exists() && !target.isDirectory()) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(SaveAsTemplateAction.class, "MSG_NotADirectory"),
                    NotifyDescriptor.ERROR_MESSAGE));
            return;
        }
        try {
            ProjectManager.makeTemplate(project, target.getAbsolutePath(),
                    dialog.getTitle(), dialog.getDescription());
            // Runs only after makeTemplate has returned normally, because an exception skips both
            // lines, so a template that failed to be written is not added.
            TemplateMRU.add(target.getAbsolutePath());
            TemplateMRU.save();
        } catch (Exception e) {
            // A failure in making the template or in saving the list is logged and shown with the
            // target path.
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(SaveAsTemplateAction.class, "MSG_CantSaveTemplate",
                    target.getAbsolutePath()), NotifyDescriptor.ERROR_MESSAGE));
        }
    }

    protected boolean enable(Node[] nodes) {
        return ProjectNode.findProjectNode(nodes) != null;
    }

    public String getName() {
        return NbBundle.getMessage(SaveAsTemplateAction.class, "LBL_SaveAsTemplate");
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
