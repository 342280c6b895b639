/*
 * Runs the new-project command. It shows a reusable NewProjectDialog until the user either closes
 * it without OK or gives a location that is missing or an empty folder, and then hands creation
 * off. Creation is posted with a 100 ms delay and moved onto the Swing event thread. There it
 * re-reads the dialog's close option, name, location and factory, closes and recreates the
 * portfolio through ProjectManager, creates the project, and puts the explorer back into its mode.
 * Failures at each stage become error message dialogs, and once the busy cursor is shown a finally
 * block clears it.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectExplorer;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectSettings;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.UserCancelledException;
import com.sun.rave.project.model.ProjectFactory;
import com.sun.rave.project.ui.NewProjectDialog;

import java.io.File;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.WindowManager;

/**
 * Action to create a new web application project 
 */
public class NewProjectAction extends org.openide.actions.MenuToolbarCallableAction {
    
    /**
     * Built on the first performAction and then reused, so later calls show the same dialog with
     * the values it kept. The posted creation task also reads its values from this dialog.
     */
    NewProjectDialog dialog = null;
    
    /**
     * Default checkstate of the portfolio append option on the dialog
     */
    protected Boolean getDefaultAppendSelection() {
        // Returns FALSE here, while NewProjectAppendAction overrides it to return TRUE.
        return Boolean.FALSE;
    }
    
    /* perform the action.
     */
    public void performAction () {
        // The default document directory is initialised only once, just before the first dialog is
        // built.
        if (dialog == null) {
            ProjectSettings.getDefault().initDefaultDocDirectory();
            dialog = new NewProjectDialog();
        }

        // Despite its name, this flag becomes true once the chosen location is acceptable or the
        // dialog was closed without OK, and that ends the loop.
        boolean exists = false;
        String errMsg;
        
        // keep asking the user for a project location until they choose an
        // empty or new folder.
        while (!exists){
            
            // show the local dialog
            dialog.showDialog();
            // Reset on each pass so that an earlier error does not keep the loop running.
            errMsg = null;
            // Only an OK close is checked. Any other close option leaves errMsg null, so the loop
            // ends, and the posted task later does nothing because it checks the option again.
            if (dialog.getCloseOption() == DialogDescriptor.OK_OPTION ){
                
                File projFolder = new File(dialog.getProjectLocation());
                
                // A location that does not exist yet is accepted as is. An existing directory must
                // have no entries, and an existing plain file is rejected. For example, a chosen
                // folder holding one file gives MSG_DirectoryNotEmpty and the dialog reappears.
                if(projFolder.exists()){
                    if(projFolder.isDirectory()){
                        File[] files = projFolder.listFiles();
                        if(files.length > 0){
                            errMsg = NbBundle.getMessage(
                                    NewProjectAction.class, 
                                    "MSG_DirectoryNotEmpty");
                        }
                    }else{
                        errMsg = NbBundle.getMessage(
                                NewProjectAction.class,
                                "MSG_NotADirectory");
                    }
                }
            }
            
            // The error is shown and the loop repeats, reopening the dialog with its current
            // values.
            if(errMsg != null){
                NotifyDescriptor.Message nd = 
                        new NotifyDescriptor.Message(errMsg, 
                        NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(nd);
            }else{
                exists = true;
            }
        }
        
        // Create the project later on the event thread, after a 100 ms delay.
        RequestProcessor.getDefault().post(
                new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The close option is checked again because this task is posted whatever
                        // way the dialog was closed.
                        if ( dialog.getCloseOption() == DialogDescriptor.OK_OPTION) {
                            String name = dialog.getProjectName();
                            String location = dialog.getProjectLocation();
                            File folder = new File(location);
                            
                            // the project folder already exists
                            if (ProjectUtil.projectDirExists(folder.getParent(), name)) {
                                // The check uses the parent of the chosen location together with
                                // the project name, and the message reports both the folder's own
                                // name and the project name.
                                String errMsg = NbBundle.getMessage(NewProjectAction.class,
                                        "MSG_ProjectAlreadyExists", folder.getName(), name);
                                NotifyDescriptor.Message nd =
                                        new NotifyDescriptor.Message(errMsg,
                                        NotifyDescriptor.ERROR_MESSAGE);
                                DialogDisplayer.getDefault().notify(nd);
                                return;
                            }
                            
                            // A null factory only logs through ProjectUtil.println and returns, so
                            // the user sees no dialog in this case.
                            ProjectFactory factory = dialog.getProjectFactory();
                            if ( factory == null) {
                                ProjectUtil.println("NULL Template from wizard descriptor");
                                return;
                            }
                            
                            // give the user a visual cue that were working
                            Boolean appendToPortfolio = dialog.getPortfolioAppendOption();
                            // Both early returns above happen before this line, so neither of them
                            // leaves the busy cursor showing.
                            WindowManager.getDefault().showBusyCursor(true);
                            try {
                                ProjectManager pm = ProjectManager.getDefault();
                                // The portfolio step runs first and outside the inner try. If it
                                // fails, project creation is skipped and the outer handler reports
                                // MSG_UnableCreatePortfolio.
                                pm.closeAndCreatePortfolio();
                                // A UserCancelledException from newProject returns at once and
                                // skips installMode, but the outer finally still clears the busy
                                // cursor.
                                try {
                                    // Call ProjectManager.newProject to actually create the project
                                    pm.newProject(factory, name, location, appendToPortfolio);
                                } catch (UserCancelledException uce) {
                                    // cancelled by the user
				    return;
                                } catch (Exception e) {
                                    // A project failure is logged as informational and reported to
                                    // the user, and control then still falls through to reinstall
                                    // the explorer's mode.
                                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                                    String errMsg = NbBundle.getMessage(NewProjectAction.class,
                                            "MSG_UnableCreateProject", name);
                                    NotifyDescriptor.Message nd =
                                            new NotifyDescriptor.Message(errMsg,
                                            NotifyDescriptor.ERROR_MESSAGE);
                                    DialogDisplayer.getDefault().notify(nd);
                                }
                                // Put the Portfolio Explorer back into view mode.
                                ProjectExplorer.getDefault().installMode();
                            } catch (UserCancelledException e) {
                            } catch (Exception e) {
                                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                                String errMsg = NbBundle.getMessage(NewProjectAction.class,
                                        "MSG_UnableCreatePortfolio", name);
                                NotifyDescriptor.Message nd =
                                        new NotifyDescriptor.Message(errMsg,
                                        NotifyDescriptor.ERROR_MESSAGE);
                                DialogDisplayer.getDefault().notify(nd);                                
                            } finally {
                                // Runs on every exit from the try, including the return after a
                                // cancellation.
                                WindowManager.getDefault().showBusyCursor(false);
                            }
                        }
                    }
                });
            }
        }, 100);
    }
    
    /**
     * Return the display name
     */
    public String getName() {
        return NbBundle.getMessage(NewProjectAction.class, "LBL_NewProjectAction");
    }
    
    /** 
     * Resource of the menu icon
     */
    protected String getMenuIconName() {
        return "com/sun/rave/project/resources/newproj16.png";
    }

    /** 
     * Resource of the toolbar icon
     */
    protected String getToolbarIconName() {
        return "com/sun/rave/project/resources/newproj24.png";
    }
    
    /**
     * The dialog loop runs on the caller's thread and only the creation step is posted, so the
     * action asks not to be run asynchronously.
     */
    protected boolean asynchronous() {
        return false;   // performs itself asynch
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
}
