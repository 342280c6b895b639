/*
 * Renames the selected project through a small dialog with one name field. The entered name is
 * trimmed and checked against the project folder on disk. A name with a path separator, or one
 * that clashes with a sibling, is refused with an error message. Otherwise all open files are
 * saved and ProjectManager.renameProject does the rename.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectNode;
import com.sun.rave.project.model.Project;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

/**
 * Asks for a new name of the selected project and renames it, folder and all.
 */
public class RenameProjectAction extends CookieAction {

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
        JPanel panel = new JPanel(new BorderLayout(6, 6));
        JTextField nameField = new JTextField(project.getName(), 24);
        panel.add(new JLabel(NbBundle.getMessage(RenameProjectAction.class, "LBL_NewProjectName")),
                BorderLayout.WEST);
        panel.add(nameField, BorderLayout.CENTER);
        NotifyDescriptor nd = new NotifyDescriptor(panel, getName(),
                NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.PLAIN_MESSAGE, null, null);
        if (DialogDisplayer.getDefault().notify(nd) != NotifyDescriptor.OK_OPTION) {
            return;
        }
        String newName = nameField.getText().trim();
        File projectDir = new File(project.getAbsolutePath());
        // Compares with the folder's name, not the project name. For example, with folder WebApp1,
        // the input " WebApp1 " trims to WebApp1 and nothing happens; an empty input also does
        // nothing.
        if (newName.length() == 0 || newName.equals(projectDir.getName())) {
            return;
        }
        // A separator would point outside the parent folder, as in "a/b", and a name such as
        // WebApp2 that already exists beside the project would clash, so both are refused.
        if (newName.indexOf('/') >= 0 || newName.indexOf('\\') >= 0
                || new File(projectDir.getParentFile(), newName).exists()) {
            NotifyDescriptor.Message msg = new NotifyDescriptor.Message(
                    NbBundle.getMessage(RenameProjectAction.class, "MSG_CantRenameProject", newName),
                    NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(msg);
            return;
        }
        SaveAllAction saveAll = (SaveAllAction) SaveAllAction.findObject(SaveAllAction.class, true);
        // Saves first so modified files are written before the project is renamed.
        saveAll.performAction();
        try {
            ProjectManager.renameProject(project, newName);
        } catch (Exception e) {
            // A failed rename is only logged at informational level; no dialog tells the user.
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
        }
    }

    protected boolean enable(Node[] nodes) {
        return ProjectNode.findProjectNode(nodes) != null;
    }

    public String getName() {
        return NbBundle.getMessage(RenameProjectAction.class, "LBL_RenameProject");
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
