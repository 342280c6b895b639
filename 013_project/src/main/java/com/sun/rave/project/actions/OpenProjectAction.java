/*
 * Shows a file chooser for picking a project folder and opens the project file inside it.
 * ProjectFileView gives project-root folders the webapp icon and makes them non-traversable.
 * Selecting one of them and approving hands it to the loop, while approving a plain folder just
 * moves the chooser into it. The open itself is posted with a 100 ms delay and then run on the
 * event thread under a busy cursor. The chooser's directory on exit is kept in currentDir and
 * reused next time, including when OpenFileAction delegates here.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectSettings;
import com.sun.rave.project.UserCancelledException;
import com.sun.rave.project.model.Project;

import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.WindowManager;

/**
 * Open a project
 */
public class OpenProjectAction extends org.openide.actions.MenuToolbarCallableAction {

    // used to keep track of the last chosen directory
    File currentDir = null;
    
    public OpenProjectAction() {
    }
    
    public String getName() {
        return NbBundle.getMessage(OpenProjectAction.class, "LBL_OpenProjectAction");
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected String getMenuIconName() {
        return "com/sun/rave/project/resources/openfile16.png";
    }
    
    protected boolean getAppendOption() {
        return false;
    }

    protected String getToolbarIconName() {
        return "com/sun/rave/project/resources/openfile24.png";
    }
    
    public void performAction() {
        ProjectSettings.getDefault().initDefaultDocDirectory();
 
        // add new file chooser which is able to handle rave filesystems
        JFileChooser fileChooser = JFileChooserRave.getJFileChooser();
        
        // add helpctx mapping
        HelpCtx.setHelpIDString(fileChooser, this.getHelpCtx().getHelpID());

        // Directories must be selectable, because a project is chosen as its root folder rather
        // than as a file.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setMultiSelectionEnabled(false);
        // ProjectFilter accepts every file, so it only adds a labelled entry to the filter list.
        fileChooser.addChoosableFileFilter(new ProjectFilter());
        fileChooser.setFileView(new ProjectFileView());
        
        // when OpenProjectAction is called the first time we don't have a
        // currentProject folder, so we set it to the default.
        if(currentDir == null){
            // Only the first call takes the start directory from settings. After that, it is the
            // directory where the previous dialog was left.
            currentDir = ProjectSettings.getDefault().getDefaultProjectPath();
        }
        
        // set this to the result of the last OpenProjectAction
        fileChooser.setCurrentDirectory(currentDir);
        
        // keep asking for a choice
        while (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            
            fileChooser.getSelectedFile();
            File choice = fileChooser.getSelectedFile();
            
            // A null choice or a file that is not a directory is silently ignored, and the dialog
            // opens again.
            if(choice != null){
                
                // we picked a directory!
                if(choice.isDirectory()){
                    
                    // try the next level down
                    if(!Project.isProjectRootFolder(choice)){
                        // Approving an ordinary folder moves the chooser into it and loops, so the
                        // dialog reopens one level down.
                        fileChooser.setCurrentDirectory(choice);
                    }else{
                        
                        // we've picked a project. let's import it
                        File projectFile = new File(choice, Project.getProjectFileName());
                        // Even for a project root, the project file is checked separately. If it
                        // is missing, MSG_ProjectDoesntExist is shown and the dialog comes back.
                        if(projectFile.exists()){
                            // The busy cursor is set here on the calling thread and is cleared
                            // only in the finally of the posted task, which also runs after a
                            // cancellation.
                            WindowManager.getDefault().showBusyCursor(true);
                            RequestProcessor.getDefault().post(
                                    new Runnable() {
                                public void run() {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            try {
                                                // Failures other than cancellation are logged as
                                                // informational and reported with the project file
                                                // path. By then the chooser has already closed, so
                                                // the user is not asked again.
                                                ProjectManager.getDefault().openProject(projectFile, false);
                                            } catch (UserCancelledException uce) {
                                                // ignored
                                                return;
                                            } catch (Exception e) {
                                                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                                                String errMsg = NbBundle.getMessage(OpenProjectAction.class, "MSG_CantOpenProject",
                                                        projectFile.getAbsolutePath());
                                                NotifyDescriptor.Message nd = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
                                                DialogDisplayer.getDefault().notify(nd);
                                                return;
                                            } finally {
                                                WindowManager.getDefault().showBusyCursor(false);
                                            }
                                        }
                                    });
                                }
                            }, 100);
                            // Leaves the loop so that the current directory is still saved below.
                            break;
                        }
                        
                        // the project file doesn't exist, ask again.
                        String errMsg = NbBundle.getMessage(
                                OpenProjectAction.class, "MSG_ProjectDoesntExist",
                                projectFile.getAbsolutePath());
                        NotifyDescriptor.Message nd = new NotifyDescriptor.Message(errMsg,
                                NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(nd);
                    }
                }
            }
        }
        
        // use this the next time OpenProjectAction is called
        currentDir = fileChooser.getCurrentDirectory();
    }
    
    /**
     * The chooser loop runs on the caller's thread and only the open is posted, so the action asks
     * not to be run asynchronously.
     */
    protected boolean asynchronous() {
        return false;   // performs itself asynch
    }
    
    /**
     * accepts all files
     */
    private class ProjectFilter extends FileFilter{
        
        public boolean accept(File f){
            // Every file passes, so this filter never hides anything.
            return true;
        }
        
        // description should appear in the drop down box
        public String getDescription(){
            return NbBundle.getMessage(OpenProjectAction.class, "LBL_ProjectFiles");
        }
    }
    
    /** 
     * File view that shows project folders with a project icon and keeps
     * them from being traversed.
     */
    private class ProjectFileView extends FileView {
        
        /**
         * no own description
         */
        public String getDescription(File f){
            return null;
        }
        
        /**
         * returns an icon
         */
        public Icon getIcon(File f){
            // Project roots get the bundled webapp icon when the resource is found. Otherwise null
            // is returned, which lets the chooser's default view supply the icon.
            if(Project.isProjectRootFolder(f)){
                URL url = OpenProjectAction.class.getResource(
                        "/com/sun/rave/project/resources/webapp.png");
                if (url != null){
                    return new ImageIcon(url);
                }
            }
            return null;
        }
        
        /**
         * no own name
         */
        public String getName(File f) {
            return null;
        }
        
        public String getTypeDescription(File f){
            return null;
        }
        
        public Boolean isTraversable(File f) {
            // Making project roots non-traversable makes the chooser treat them as items to select
            // rather than folders to enter.
            if(Project.isProjectRootFolder(f)){
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }
        
    }
}
