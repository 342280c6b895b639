/*
 * Copies the current project to a name and location the user picks. The dialog is shown on the
 * event dispatch thread and open documents are saved. If the user confirms, a delayed background
 * task hands the copy back to the event dispatch thread, with a busy cursor shown from just before
 * posting until the copy ends. The selected nodes are not used; the project comes from the project
 * manager.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.ui.CopyProjectDialog;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.CookieAction;
import org.openide.windows.WindowManager;

/** Action which copies the current project. */
public class CopyProjectAction extends CookieAction {
    
    /**
     * Localized label for "Copy" menu item.
     */
    private static final String deleteLabel =
            NbBundle.getMessage(DeleteProjectAction.class, "LBL_CopyProject"); //NOI18N
    
    protected Class [] cookieClasses() { return new Class[0]; }
    
    /** Work with exactly one
     * @see com.sun.rave.project.ProjectNode
     */
    protected int mode() { return CookieAction.MODE_EXACTLY_ONE; };
    
    /**
     * Ask the user for the new project's name and location, save all,
     * and copy the current project.
     */
    public void performAction(final Node[] nodes) {
        Project project = ProjectManager.getInstance().getCurrentProject();
        // With no current project there is nothing to copy, and no dialog is shown.
        if (project == null) {
            return;
        }
        
        // Get information from the user
        final CopyProjectDialog dialog = new CopyProjectDialog();
        // Swing components belong on the event dispatch thread; off it, invokeAndWait blocks the
        // caller until the show call returns, so the dialog's result can be read afterwards.
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.getDialog().show();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.getDialog().show();
                    }
                });
            } catch (Exception ex) {
                // If the hand-off to the event thread fails or is interrupted, the error is
                // reported and nothing is saved or copied.
                ErrorManager.getDefault().notify(ex);
                return;
            }
        }
        
        // Save everything, then check whether the dialog was confirmed
        final SaveAllAction act = (SaveAllAction) SaveAllAction.findObject(SaveAllAction.class, true);
        // Saving happens whether or not the dialog was confirmed; only the copy depends on the OK
        // option.
        act.performAction();
        if (dialog.getCloseOption() == DialogDescriptor.OK_OPTION) {
            
            final String projectName = dialog.getProjectName();
            final String projectLocation = dialog.getProjectLocation();
            
            // Indicate that the project is working in the status bar, etc. ...
            org.openide.windows.WindowManager.getDefault().showBusyCursor(true);
            
            // The task is posted with a 100 millisecond delay and only queues the copy onto the
            // event dispatch thread, so the copy itself runs there, not on the request processor
            // thread.
            org.openide.util.RequestProcessor.getDefault().post(new Runnable() {
                public void run() {
                    
                    // Run the copy on the event dispatch thread
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // The finally block restores the normal cursor whether the copy
                            // succeeds or fails.
                            try {
                                
                                // Now do the copy
                                ProjectManager manager = ProjectManager.getDefault();
                                manager.copyProject(project, projectLocation, projectName);
                            } catch (Exception e) {
                                // A failed copy is logged at informational level and also shown to
                                // the user as an error message naming the requested project.
                                ErrorManager.getDefault().notify(org.openide.ErrorManager.INFORMATIONAL, e);
                                final String msg = NbBundle.getMessage(CopyProjectAction.class, "MSG_UnableCreateProject", projectName);
                                final NotifyDescriptor.Message ndm = new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE);
                                org.openide.DialogDisplayer.getDefault().notify(ndm);
                                return;
                            } finally {
                                // Return the cursor
                                org.openide.windows.WindowManager.getDefault().showBusyCursor(false);
                            }
                        }
                    });
                }
            }, 100);
        }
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

    /**
     * Enabled whenever the project manager has a current project, independent of the selected
     * nodes.
     */
    protected boolean enable(Node[] nodes) {
        return ProjectManager.getInstance().getCurrentProject() != null;
    }

    protected boolean asynchronous() {
        return false;
    }
}
