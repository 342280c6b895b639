package com.sun.rave.project;

import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectDescriptor;
import com.sun.rave.project.model.ProjectFactory;
import com.sun.rave.project.model.ProjectStateEvent;
import com.sun.rave.project.model.ProjectStateListener;
import com.sun.rave.project.ui.ExitDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.netbeans.modules.j2ee.deployment.devmodules.api.UndeployCookie;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.actions.PropertiesAction;
import org.openide.actions.SaveAllAction;
import org.openide.awt.StatusDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.SystemAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The ProjectManager keeps track of the open projects
 */
public class ProjectManager {

    private static ProjectManager instance = null;
    /**
     * Captured once when the class loads, so later titles are always built from the original title
     * and never accumulate project-name suffixes.
     */
    private static String mainWindowTitle =
            WindowManager.getDefault().getMainWindow().getTitle();

    private Portfolio portfolio = null;

    /**
     * Creates a new ProjectManager
     */
    protected ProjectManager() {
        // The listener is registered once per manager instance, which with the singleton means
        // once.
        Portfolio.addProjectStateListener(new ProjectListener());
    }

    /**
     * Gets the default instance of the project manager
     */
    public static final ProjectManager getDefault() {
        return getInstance();
    }

    /**
     * Gets the default instance of the project manager
     */
    public static final ProjectManager getInstance() {
        // Lazily created without synchronisation, so the first call must come from a single
        // thread, normally the event thread.
        if ( instance == null ) {
            instance = new ProjectManager();
        }

        return instance;
    }

    /**
     * Gets the portfolio. The returned value may be null.
     *
     * @return The portfolio, or null if no projects are open
     */
    public Portfolio getPortfolio() {
        return portfolio;
    }

    public Project getCurrentProject() {
        Project currentProject = null;
        
        if( portfolio != null ) {
            Project[] projects = portfolio.getProjects();
            if( projects.length > 0 ) {
                // The first project in the portfolio is treated as the current one; null when no
                // portfolio is open or it holds no projects.
                currentProject = projects[0];
            }
        }
        
        return currentProject;
    }
    
    /**
     * Set a modified string on the main window's title bar, indicating the
     * currently active project name 
     * 
     * @param proj the currently active project or null to unset
     */
    public static void setMainWindowTitle(Project proj) {
        String title = mainWindowTitle;
        if (proj != null) {
            // For example, with the base title "IDE" and a project "Shop", the result is "IDE -
            // Shop".
            title = title + " - " + proj.getName();
        }
        org.openide.windows.WindowManager.getDefault().getMainWindow().setTitle(title);
    }
    
    
    /**
     * Closes the portfolio and creates a new, empty host portfolio
     *
     * @exception UserCancelledException if the operation was aborted by the user
     */
    public void closeAndCreatePortfolio() throws IOException, UserCancelledException {
        // Closing first may throw UserCancelledException, leaving the old portfolio open and no
        // new one created.
        closePortfolio();

        // Temporarily turn off listeners - we'll be renaming files a bunch
        // during this...
        ProjectFileSystem.getDefault().enableListeners(false);

        // Host portfolio
        portfolio = createHostPortfolio();
    }

    /**
     * Creates a new project specified by the type of project factory passed in
     * and adds it to the portfolio. After creating the new project, its
     * default doc is opened.
     *
     * @param projectFactory The project factory that is used to create the specific type of project
     * @param name The name of the project to create
     * @param location The parent directory where the project files will be created
     * @param activateDefaultDoc Not used; the default doc is always opened.
     * @exception InvalidProjectException if the project name is invalid
     * @exception IOException in case of a file I/O error
     * @exception UserCancelledException if the operation was aborted by the user
     */
    public Project newProject(ProjectFactory projectFactory,
            String name, String location, boolean activateDefaultDoc)
    throws InvalidProjectException, 
           IOException, 
           UserCancelledException
    {
        long startTime = System.currentTimeMillis();
        Project newProject = null;
        try {
            newProject = projectFactory.createProject(location, name, null);
            // Assumes a portfolio already exists, normally from closeAndCreatePortfolio; with a
            // null portfolio this throws and is reported as an IOException.
            portfolio.addProject(newProject);
            
            // launch the default doc after the project has been fully created
            openDefaultDoc(newProject);
            
            // update the MRU list
            ProjectMRU.add(newProject.getDescriptor());
            
        } catch (Exception ex) {
            // Report the exception.
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);

            // And then wrap/rethrow it as an IOException so the client
            // doesn't get a whole bunch of different exceptions.
            throw new IOException("Unable to create project from template " + ex);
        } finally {
            // Turn on listeners again
            ProjectFileSystem.getDefault().enableListeners(true);
        }
        saveAll();
        
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        ProjectUtil.println("*** Total elapsed time for creating project " + elapsedTime);
        setMainWindowTitle(newProject);
        PropertiesAction props = (PropertiesAction)SystemAction.get(
                PropertiesAction.class);
        props.performAction();
        return newProject;
    }

    /**
     * Opens an existing project at the indicated location. If the
     * project is already open, tell the user and return it.
     * If not open, close any existing project and open the new one.
     *
     * @param projectFile The project file to open
     * @param activateDefaultDoc Not used.
     * @return The new project
     * @exception IOException in case of a file I/O error
     * @exception InvalidProjectException if the project file is invalid
     * @exception UserCancelledException if the operation was aborted by the user
     */
    public Project openProject(File projectFile, boolean activateDefaultDoc)
            throws InvalidProjectException, IOException, UserCancelledException {
        if (portfolio != null) {
            Project[] existingProjects = portfolio.getProjects();
            if (existingProjects.length > 0) {
                Project existingProject = existingProjects[0];
                // For now, we can only host one project
                if (new File(existingProject.getAbsolutePath(Project.getProjectFileName())).equals(projectFile)) {
                    String msgPattern = NbBundle.getMessage(ProjectManager.class, "MSG_ProjectAlreadyOpen");
                    String message = MessageFormat.format(msgPattern, new Object[] { existingProject.getName()});
                    
                    NotifyDescriptor d = new NotifyDescriptor.Message(
                            message, NotifyDescriptor.INFORMATION_MESSAGE);
                    DialogDisplayer.getDefault().notify(d);
                    return existingProject;
                }
            }
        }

        // Otherwise close project and open the new one
        closePortfolio();

        // Temporarily turn off listeners - we'll be renaming files during this
        ProjectFileSystem.getDefault().enableListeners(false);

        // Create a new currentPortfolio with the given project
        Project newProject;
        try {
            newProject = ProjectFactory.openProject(projectFile);
            portfolio = createHostPortfolio();
            portfolio.addProject(newProject);
            loadProjectWindows(newProject);
        } finally {
            // Listeners are switched off from just after the old portfolio closes until the project
            // and its windows are set up; the finally block re-enables them even on an exception.
            ProjectFileSystem.getDefault().enableListeners(true);
        }
        ProjectMRU.add(newProject.getDescriptor());

        saveAll();
        
        // this needs to be posted after the call to loadProjectWindows
        // which happens inside an invokeLater block
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ProjectExplorer pe = ProjectExplorer.getDefault();
                pe.installMode();
            }
        });
        setMainWindowTitle(newProject);
        PropertiesAction props = (PropertiesAction)SystemAction.get(
                PropertiesAction.class);
        props.performAction();
        return newProject;
    }

    /**
     * Creates the portfolio for the current host
     */
    private Portfolio createHostPortfolio() {
        return new Portfolio("portfolio", null);
    }

    private static File getProjectWindowsFolder(Project project) {
        File layout = new File(project.getAbsolutePath() +
                File.separator + "project-data" + File.separator + "private"
                + File.separator + "Windows");
        // Creates the Windows folder on demand so the window manager always has a target directory
        // for save and load.
        if (!layout.exists()) {
            layout.mkdirs();
        }
        return layout;
    }

    /**
     * Closes and cleans up the current project set
     *
     * @exception UserCancelledException if the operation was aborted by the user
     */
    public void closePortfolio() throws UserCancelledException, IOException {
        if (portfolio != null) {
            Project[] projects = portfolio.getProjects();
            ProjectFileSystem localFs =
                    ProjectFileSystem.getDefault();
            if (projects != null) {
                // For each project: notify it of the coming close, ask about modified data
                // objects, then save its window layout; cancelling the dialog stops the loop and
                // leaves the portfolio open.
                for (int i = 0; i < projects.length; i++) {
                    Project project = projects[i];
                    // Tell each project that it is about to close
                    portfolio.prepareToCloseProject(project);

                    // Ask the user about datafiles which have changed
                    DataObject[] dateModified =
                            DataObject.getRegistry().getModified();
                    if (dateModified.length > 0) {
                        // Returns false when the user cancels, which aborts the whole close.
                        if (!ExitDialog.showDialog(project) ) {
                            throw new UserCancelledException();
                        }
                    }
                    saveProjectWindows(project);
                }
            }
            // Tell the currentPortfolio that it is about to close
            portfolio.close();
            // Cleared before unmounting so callers see no portfolio once the filesystems are gone.
            portfolio = null;
            setMainWindowTitle(null);
            localFs.unMountAll();
        }
    }

    /**
     * Closes portfolio previouly saved out to disk. (Ensures saved version is 
     * the live version).
     * 
     * @exception UserCancelledException if the operation was aborted by the user
     */
    public void closeSavedPortfolio() throws UserCancelledException, IOException {
        // Unlike closePortfolio, this never asks the user about modified files; it saves
        // everything directly and expects an open portfolio with a current project.
        Project project = ProjectManager.getInstance().getCurrentProject();
        portfolio.prepareToCloseProject(project);
        ProjectManager.getInstance().saveAll();
        saveProjectWindows(project);
        portfolio.close();
        portfolio = null;
        setMainWindowTitle(null);
        ProjectFileSystem localFs =
                ProjectFileSystem.getDefault();
        localFs.unMountAll();
    }
    
    /**
     * Load the window layout for the current project.  If there is no layout
     * created for the current project, then open the "default doc", if there
     * is one. If persistence of windows for the project is turned off, the
     * "default doc" is opened directly.
     *
     * @param proj the current project
     */
    private void loadProjectWindows(final Project proj) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The window layout is reloaded on the event thread; the system property bypasses
                // it and just opens the default doc.
                if (Boolean.getBoolean("rave.winsys.project_persistence_off")) {
                    openDefaultDoc(proj);
                } else if (!org.openide.windows.WindowManager.getDefault().load(getProjectWindowsFolder(proj))) {
                    // If the load fails, then this project must not
                    // have ever had any window layouts created.
                    // Open the "default doc", if there is one.
                    openDefaultDoc(proj);
                }
            }
        });
    }

    /**
     * Save the current project's window manager layout in the project's private
     * folder.  Then close all document windows so that the next project's
     * layout is loaded into a "blank workspace".
     * 
     * @param proj the current project
     */
    private static void saveProjectWindows(final Project proj) {
        final File layout = getProjectWindowsFolder(proj);
        // Saving and closing windows must happen on the event thread; off it, the work is queued,
        // so it may complete after this method returns.
        if (SwingUtilities.isEventDispatchThread()) {
            doSaveProjectWindows(proj, layout);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doSaveProjectWindows(proj, layout);
                }
            });
        }
    }

    private static void doSaveProjectWindows(Project proj, File layout) {
        if (layout != null) {
            org.openide.windows.WindowManager.getDefault().save(layout);
        } else {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, 
                    new NullPointerException("Cannot create project layout file for project name= " + proj.getName()));
        }
        // Document windows are closed after saving so the next project's layout loads into an
        // empty workspace.
        closeAllDocumentWindows();
    }


    /**
     * Close all the open document windows.
     */
    private static void closeAllDocumentWindows() {
        // Close the document windows prior to loading the next saved layout.
        java.util.Iterator it = org.openide.windows.WindowManager.getDefault()
                .getCurrentWorkspace().getModes().iterator();
        while (it.hasNext()) {
            Mode mode = (Mode) it.next();
            // Leave the welcome mode alone
            if ("welcome".equals(mode.getName())) {
                continue;
            }
            // Close "multi_view" and "internal" frame types, they contain
            // the document windows.
            String type = mode.getFrameType();
            // Only document-frame modes are emptied; views in other frame types remain open.
            if ("internal".equals(type) || 
                    "multi_view".equals(type)) {
                TopComponent[] topComps = mode.getTopComponents();
                for (int i = 0; i < topComps.length; i++) {
                    TopComponent topComp = topComps[i];
                    if (topComp.isOpened()) {
                        topComp.close();
                    }
                }
            }
        }
    }

    /**
     * Open the "default doc" for the currently open project
     */
    public void openDefaultDoc(Project newProject) {
        Project currentProject = newProject;

        // A null argument falls back to the first project of the portfolio, which must then be
        // non-null.
        if (currentProject == null) {
            Project[] projects = portfolio.getProjects();
            if (projects.length > 0) {
                currentProject = projects[0];
            }
        }

        if (currentProject == null) {
            return;
        }

        // The default doc is resolved as the source root joined with the project's "defaultDoc"
        // property.
        String defaultDocPath = currentProject.getSourceRoot() + "/" + currentProject.getProperty("defaultDoc");
        if (defaultDocPath == null) {
            return;
        }

        GenericItem defaultDocItem = currentProject.getItem(defaultDocPath);
        String errorMessage = "Unable to open document: " + defaultDocItem;

        if (defaultDocItem == null) {
            // Logged at WARNING only, so a missing default doc never interrupts opening or
            // creating a project.
            ErrorManager.getDefault().log(ErrorManager.WARNING, errorMessage);
            return;
        }

        final DataObject defaultDocObject = defaultDocItem.getDataObject();
        if (defaultDocObject == null) {
            ErrorManager.getDefault().log(ErrorManager.WARNING,
                    "No dataobject on default doc");
            return;
        }

        ProjectUtil.println("default doc DataObject: " + defaultDocObject);

        try {
            final OpenCookie oc = (OpenCookie) defaultDocObject.getCookie(
                    OpenCookie.class);
            if ( oc == null ) {
                ErrorManager.getDefault().log(ErrorManager.WARNING,
                        "No cookie on default doc");
                return;
            }
            
            // Any failure while opening or selecting the node is reported as a warning and not
            // propagated.
            oc.open();

            // Then select the default node
            if (defaultDocItem != null) {
                Node node  = defaultDocItem.getNode();
                if ( node != null ) {
                    ProjectExplorer.getDefault().
                            selectNodes(new Node[] { node });
                }
            }
        } catch (Exception e) {
            ErrorManager.getDefault().notify(
                    ErrorManager.WARNING, e);
        }
    }

    /**
     * Saves the portfolio, including all projects
     */
    public void saveAll() throws IOException {
        saveAll(true);
    }

    /**
     * Saves the portfolio, including all projects
     */
    private void saveAll(boolean saveOpenFilesToo) throws IOException {
        // No-op with no portfolio, so it is safe to call after closing.
        if ( portfolio == null ) {
            return;
        }
        
        // Save currently open files so they're up-to-date
        if (saveOpenFilesToo) {
            SaveAllAction saveAllAction = (SaveAllAction) SystemAction.get(SaveAllAction.class);
            // Flushes editor buffers to disk before project metadata is written.
            saveAllAction.performAction();
        }

        // The portfolio is saved first, then each project in order; an IOException from any of
        // them stops the rest.
        portfolio.save();
        Project[] projects = portfolio.getProjects();

        for ( int i = 0; i < projects.length; i++ ) {
            projects[i].save();
        }
        
        String message = NbBundle.getMessage(ProjectManager.class, "LBL_PortfolioContentsSaved");
        StatusDisplayer.getDefault().setStatusText(message);
    }
    
    /**
     * Undeploys the project asynchronously, and invokes the Runnable
     * after it's been undeployed.  The invokation of the Runnable will
     * happen on the AWT; the undeploy will happen off the AWT.
     */
    public static void undeployProject(final Project project, final Runnable awtTask) {
        // Undeploy runs on the RequestProcessor so the event thread is not blocked; the callback
        // is posted to the event thread whether or not an UndeployCookie exists.
        RequestProcessor.getDefault().post(new Runnable() {
            public void run() {
                UndeployCookie undeployCookie = (UndeployCookie) project.getCookie(UndeployCookie.class);
                if (undeployCookie != null) {                    
                    undeployCookie.undeploy();
                } 
                // call back on the Swing thread
                SwingUtilities.invokeLater(awtTask);
            }
        });
    }

    /**
     * Deletes a project
     *
     * @param project The project to delete
     */
    public static void deleteProject(final Project project) throws IOException {
        // Deletion runs as the AWT callback of undeployProject, so it starts only after undeploy
        // has finished off the event thread.
        undeployProject(project, new Runnable() {
            public void run() {
                File projectDir = new File(project.getAbsolutePath());
                ProjectDescriptor descriptor = project.getDescriptor();
                
                // Guards the recursive deletes below: nothing is removed unless the directory is
                // recognised as a project root.
                if ( !Project.isProjectRootFolder(projectDir) ) {
                    return;
                }

                // Remove the following files and directories first
                ArrayList files = new ArrayList(10);
                // The build file, build, dist, source and project-data roots are gathered before
                // closing, while the project can still resolve its own paths.
                files.add(new File(projectDir, Project.getBuildFile()));
                files.add(new File(project.getAbsolutePath(project.getBuildRoot())));
                files.add(new File(project.getAbsolutePath(project.getDistRoot())));
                files.add(new File(project.getAbsolutePath(project.getSourceRoot())));
                files.add(new File(project.getAbsolutePath(Project.getProjectDataRoot())));
                
                try {
                    ProjectManager mgr = ProjectManager.getInstance();
                    mgr.saveAll(false);
                    // The portfolio must be closed before the files are deleted; a user cancel in
                    // the close dialog aborts the whole delete and leaves every file in place.
                    mgr.closePortfolio();
                } catch (IOException ie) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ie);
                    return;
                } catch (UserCancelledException ue) {
                    return;
                }
                Iterator it = files.iterator();
                while ( it.hasNext() ) {
                    File file = (File)it.next();
                    ProjectUtil.recursiveDelete(file);
                }
                // delete() only removes an empty directory, so anything left in the project root
                // outside the listed entries keeps the root in place.
                projectDir.delete();
                
                // Refresh the nodes in the project explorer
                ProjectExplorer.getInstance().update();
                ProjectMRU.remove(descriptor);            
            }
        });
    }

    /**
     * Renames a project in both the Project Explorer and the filesystem itself
     * @param project The project to rename (and make sure is the first project
     * in the portfolio, or the resulting Project Explorer nodes may look wrong.)
     * @param newName The new name of the project directory
     */
    public static void renameProject(final Project project, final String newName) throws IOException {
        undeployProject(project, new Runnable() {
            public void run() {
                final ProjectManager mgr = ProjectManager.getInstance();
                File projectDir = new File(project.getAbsolutePath());
                File parentDir = projectDir.getParentFile();
                File dest = new File(parentDir, newName);
                File xmlfileSrc = new File(dest.getAbsolutePath() + File.separator + Project.getProjectFileName());
                File xmlfileDest = new File(projectDir.getAbsolutePath() +
                        File.separator + Project.getProjectFileName());
                // The MRU entry is removed before the rename so the entry keyed by the old
                // descriptor does not stay listed.
                ProjectMRU.remove(project.getDescriptor());
                project.rename(newName);
                
                try {
                    // Open files are not saved first here (false), unlike the public saveAll();
                    // only the portfolio and project metadata are written before closing.
                    mgr.saveAll(false);
                    mgr.closePortfolio();
                } catch (IOException ie) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ie);
                    return;
                } catch (UserCancelledException ue) {
                    return;
                }
                
                // Tickle the filesystem to rename the project
                boolean success = projectDir.renameTo(dest);
                // Reopen the portfolio
                setMainWindowTitle(project);
                try {
                    // The project file under the renamed directory is chosen when the rename
                    // succeeded; otherwise the one still under the original directory is used.
                    mgr.openProject(success ? xmlfileSrc : xmlfileDest, false);
                } catch (Exception e) {
                    String msg = java.text.MessageFormat.format(
                            NbBundle.getMessage(ProjectManager.class, "LBL_CantOpenProject"),
                            new Object[] {dest.getName()});
                    return;
                }
                // Refresh the nodes in the project explorer
                ProjectExplorer.getInstance().update();
            }
        });
    }

    /**
     * Make a copy of a project in another directory. The copy is opened,
     * its display name is set and it is renamed to <i>projectName</i>.
     *
     * @param proj The project to copy
     * @param projectDir The project directory to copy to
     * @param projectName The name of the copy
     */
    public static void copyProject(final Project proj, final String projectDir, final String projectName)
            throws IOException {
        ProjectManager mgr = ProjectManager.getInstance();
        // Copy
        File srcDir = new File(proj.getAbsolutePath());
        File destDir = new File(projectDir);
        File xmlfileDest = new File(destDir.getAbsolutePath() +
                File.separator + Project.getProjectFileName());
        proj.getDescriptor();
        
        try {
            // Saves and closes the open portfolio first so the files copied below match the
            // in-memory state; a user cancel silently abandons the copy.
            mgr.closeSavedPortfolio();
        } catch (IOException ie) {
            throw ie;
        } catch (UserCancelledException ue) {
            return;
        }
            
        destDir.mkdirs();
        // listFiles() returns null if the source is not a readable directory, which would fail at
        // the length check.
        File children[] = srcDir.listFiles();
        for (int i = 0; i < children.length; i++) {
            File curFile = children[i];
            ProjectUtil.copyFile(curFile, destDir);
        }

        // Reopen the portfolio
        Project newProject = null;
        try {
            newProject = mgr.openProject(xmlfileDest, false);
        } catch (Exception e) {
            String bundleMsg = NbBundle.getMessage(ProjectManager.class, "LBL_CantOpenProject"); 
            String errorMsg = java.text.MessageFormat.format(bundleMsg,
                    new Object[] {projectName});
            IOException ie = new IOException(errorMsg);
            
            throw ie;
        }
        
        // The display name will currently be 'old' project's name.
        // Set it to the new project name.
        ProjectDescriptor newProjectDescriptor = newProject.getDescriptor();
        // Make sure we update the MRU list
        ProjectMRU.remove(newProjectDescriptor);
        newProjectDescriptor.setDisplayName(projectName);
        ProjectMRU.add(newProjectDescriptor);

        newProject.rename(projectName);
        
        // Refresh the nodes in the project explorer
        ProjectExplorer.getInstance().update();
        ProjectManager.setMainWindowTitle(newProject);

    }

    /**
     * Make a template out of the specified project. This will create a new directory
     * with the snapshot and make it look like a template
     *
     * @param proj The project to copy to the template dir
     * @param templateDir The template directory to copy to
     * @param displayName the "title" display name of the template
     * @param description the html description of the template
     */
    public static void makeTemplate(Project proj, String templateDir,
            String displayName, String description)
            throws IOException {
        ProjectManager mgr = ProjectManager.getInstance();
        // Copy
        File srcDir = new File(proj.getAbsolutePath());
        File destDir = new File(templateDir);
        
        mgr.saveAll();

        // The destination is wiped only when it already looks like a project root, so an unrelated
        // existing directory is merged into rather than deleted.
        if (destDir.exists() && Project.isProjectRootFolder(destDir)) {
            ProjectUtil.recursiveDelete(destDir);
        }

        destDir.mkdirs();
        File children[] = srcDir.listFiles();
        for (int i = 0; i < children.length; i++) {
            File curFile = children[i];
            ProjectUtil.copyFile(curFile, destDir);
        }
        
        FileOutputStream fos = null;

        // Failures writing template.properties or description.html are swallowed; the copied files
        // stay even if the label and description are missing.
        try {
            // create the "title" property
            File pdir = new File(destDir, Project.getProjectDataRoot());
            File propertyFile = new File(pdir, "template.properties");
            fos = new FileOutputStream(propertyFile);
            Properties properties = new java.util.Properties();
            // set the template label (title) property
            properties.setProperty("title", displayName);
            properties.store(fos, null);
            fos.flush();
            fos.close();
            // Cleared after each close so the finally block only closes a stream left open by an
            // exception.
            fos = null;
            
            // create the description.html file
            File descRoot = new File(pdir, "description.html");
            fos = new FileOutputStream(descRoot);
            PrintWriter pw = new PrintWriter(fos);
            pw.print(description);
            pw.flush();
            fos.close();
            fos = null;

            
        } catch (Exception e) {
            // we can ignore this now,
            // because this is just a template label and description prop
            
        } finally {
            // Closes whichever stream was open when an exception interrupted the writes; errors
            // here are ignored as well.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                    fos = null;
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }


    /**
     * Only traces project state changes; it changes no state of its own.
     */
    private class ProjectListener implements ProjectStateListener {

        public void projectCreated(ProjectStateEvent evt) {
            ProjectUtil.println("*** projectCreated: " + evt.getProject());
        }

        public void projectClosing(ProjectStateEvent evt) {
            ProjectUtil.println("*** projectClosing: " + evt.getProject());
        }

        public void projectClosed(ProjectStateEvent evt) {
            ProjectUtil.println("*** projectClosed: " + evt.getProject());
        }

        public void projectOpened(ProjectStateEvent evt) {
            ProjectUtil.println("*** projectOpened: " + evt.getProject());
        }

        public void projectRenamed(ProjectStateEvent evt) {
            ProjectUtil.println("*** projectRenamed: " + evt.getProject());
        }
    }
}
