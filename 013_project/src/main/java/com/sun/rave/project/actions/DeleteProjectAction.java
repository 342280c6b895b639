/*
 * Deletes the project behind exactly one selected project node. It asks for confirmation, runs
 * Save All, then posts the deletion through the request processor with a 100 ms delay. The posted
 * task passes the deletion back to the Swing event thread, and an information message appears if
 * deleting throws. Enablement depends only on whether a project node can be found among the
 * selected nodes.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectNode;
import com.sun.rave.project.model.Project;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.CookieAction;

public class DeleteProjectAction extends CookieAction {

    /**
     * Read once when the class loads, then reused as both the action name and the confirmation
     * dialog title.
     */
    private static final String deleteLabel = NbBundle.getMessage(
            DeleteProjectAction.class, "LBL_DeleteProject");

    /**
     * An empty cookie list means no cookie is required, so enable's project-node check does the
     * real filtering.
     */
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

        final Project project = ((ProjectNode) projectNode).getModel();

        // First show a confirmation dialog.
        String msg = MessageFormat.format(NbBundle.getMessage(
                DeleteProjectAction.class, "MSG_DeleteProjectRUsure"),
                project.getName());
        String title = deleteLabel;
        NotifyDescriptor.Confirmation dlg = new NotifyDescriptor.Confirmation(
                msg, title, NotifyDescriptor.YES_NO_OPTION);
        // Any answer other than Yes returns before anything is saved or deleted.
        if (DialogDisplayer.getDefault().notify(dlg) != NotifyDescriptor.YES_OPTION) {
            return;
        }

        final SaveAllAction saveAll = (SaveAllAction) SaveAllAction.findObject(
                SaveAllAction.class, true);
        // Save All runs synchronously before the deletion is scheduled.
        saveAll.performAction();

        // After a 100 ms delay on the request processor, invokeLater moves deleteProject onto the
        // event dispatch thread, so it runs after this action has returned.
        RequestProcessor.getDefault().post(new Runnable() {

            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        try {
                            ProjectManager pm = ProjectManager.getInstance();
                            pm.deleteProject(project);
                        } catch (Exception ioe) {
                            // Every exception type ends here, and the user sees only the generic
                            // incomplete-deletion message without its details.
                            String msg = NbBundle.getMessage(DeleteProjectAction.class, "MSG_DeleteProjectIncomplete");
                            NotifyDescriptor.Message dlg = new NotifyDescriptor.Message(msg, NotifyDescriptor.INFORMATION_MESSAGE);
                            DialogDisplayer.getDefault().notify(dlg);
                        }
                    }
                });
            }
        }, 100);
    }

    public String getName() {
        return deleteLabel;
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean enable(Node[] nodes) {
        return ProjectNode.findProjectNode(nodes) != null;
    }

    protected boolean asynchronous() {
        return false;
    }
}
