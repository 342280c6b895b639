/*
 * Lets the user pick a portfolio file and opens it through ProjectManager. The chooser, dialog
 * descriptor and dialog are built on the first call and kept in fields, so later calls reuse them
 * and keep the last directory the user browsed. The dialog is shown on the event thread, either
 * directly or through invokeAndWait. The loop repeats after a missing file or a failed open, until
 * an open succeeds or the user picks anything but Open. Portfolio files are filtered by a .pfo
 * suffix, and directories stay visible so the user can navigate.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectExplorer;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectSettings;

import java.awt.Dialog;
import java.io.File;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Action to open a portfolio
 */
public class OpenPortfolioAction extends org.openide.actions.MenuToolbarCallableAction {
    
    /**
     * These three fields are created together when dlg is null. Later, desc is read for the
     * pressed option and chooser for the selected file.
     */
    private ProjectFileChooser chooser = null;
    private DialogDescriptor desc = null;
    private Dialog dlg = null;
    /**
     * The button labels come from OpenProjectAction's bundle. These same strings are set as the
     * dialog options, so desc.getValue() can be compared against them.
     */
    private String openString =
            NbBundle.getMessage(com.sun.rave.project.actions.OpenProjectAction.class, "LBL_Open");
    private String cancelString =
            NbBundle.getMessage(com.sun.rave.project.actions.OpenProjectAction.class, "LBL_Cancel");
    
    public OpenPortfolioAction() {
    }
    
    public String getName() {
        return NbBundle.getMessage(OpenPortfolioAction.class, "LBL_OpenPortfolioAction");
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected String getMenuIconName() {
        return "com/sun/rave/project/resources/openfile16.png";
    }
    
    protected String getToolbarIconName() {
        return "com/sun/rave/project/resources/openfile24.png";
    }
    
    public void performAction() {
        File projectDir = null;
        
        if (dlg == null) {
            // Create the file chooser
            chooser = new ProjectFileChooser();
            // The start directory is set only when the chooser is created. After that, the chooser
            // stays wherever the user last browsed.
            chooser.setFilter(new PortfolioFileFilter());
            chooser.setCurrentDirectory(ProjectSettings.getDefault().getDefaultProjectPath());
            
            // Setup the dialog
            chooser.setAppendOptionVisible(false);
            desc = new DialogDescriptor(chooser,
                    NbBundle.getMessage(com.sun.rave.project.actions.OpenProjectAction.class,
                    "LBL_SelectPortfolio"));
            desc.setOptions(new Object[] { openString, cancelString });
            dlg = DialogDisplayer.getDefault().createDialog(desc);
        }
        
        boolean open = false;
        
        // Display the dialog and handle choices
        while (!open) {
            // The descriptor is modal, so show() blocks until a choice is made. Off the event
            // thread, the call is wrapped in invokeAndWait so this method still waits before
            // reading desc.
            if (SwingUtilities.isEventDispatchThread()) {
                dlg.show();
            } else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            dlg.show();
                        }
                    });
                } catch (Exception e) {
                    // If the dialog cannot be shown, the error is reported and the action stops
                    // without opening anything.
                    ErrorManager.getDefault().notify(e);
                    return;
                }
            }
            
            Object selectedOption = desc.getValue();
            // Any other value, such as Cancel or closing the window, ends the loop in the else
            // branch.
            if (selectedOption.equals(openString)) { // open was selected
                File portfolioFile = chooser.getSelectedFile();
                // If Open was pressed with no file chosen, the dialog is simply shown again.
                if (portfolioFile == null) {
                    continue;
                }
                
                projectDir = new File(portfolioFile.getAbsolutePath());
                ProjectExplorer.getDefault();
                
                if (projectDir.exists()) {
                    try {
                        // A failure here refreshes the explorer, shows MSG_CantOpenPortfolio and
                        // goes back to the dialog instead of setting open.
                        ProjectManager.getDefault().openProject(projectDir, false);
                    } catch (Exception e) {
                        ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                        ProjectExplorer.getDefault().update(); // the open project was closed
                        String errMsg = NbBundle.getMessage(OpenPortfolioAction.class, "MSG_CantOpenPortfolio",
                                projectDir.getAbsolutePath());
                        NotifyDescriptor.Message nd = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(nd);
                        continue;
                    }
                    open = true;
                } else {
                    // A path that does not exist is reported, and the loop shows the dialog again.
                    String errMsg = NbBundle.getMessage(OpenPortfolioAction.class, "MSG_PortfolioDoesntExist",
                            projectDir.getAbsolutePath());
                    NotifyDescriptor.Message nd = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(nd);
                }
            } else {
                open = true;
            }
        }
    }
    
    private class PortfolioFileFilter extends javax.swing.filechooser.FileFilter {
        
        /**
         * Matching is a plain case-sensitive suffix test, so "work.pfo" passes but "work.PFO" does
         * not. Directories always pass so the user can navigate.
         */
        private static final String extension = ".pfo";
        
        public boolean accept(File f) {
            String name = f.getName();
            return f.isDirectory() || name.endsWith(extension);
        }
        
        public String getDescription() {
            // The description reads as the bundle label followed by " (*.pfo)".
            return NbBundle.getMessage(OpenPortfolioAction.class, "LBL_PortfolioFiles")
            + " (*" + extension + ")";
        }
    }
}
