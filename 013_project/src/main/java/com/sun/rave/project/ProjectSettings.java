/*
 * Holds project-wide options as a NetBeans SystemOption singleton, reached through getDefault. The
 * default project path is resolved in a fixed order: first the rave.project.dir system property,
 * then the stored property, then a folder computed lazily under the file chooser's default
 * directory and cached in the static defaultProjectDir. The user templates directory is derived
 * from the parent of that path and cached statically. The default package falls back to "untitled"
 * when no property is stored.
 */
package com.sun.rave.project;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.openide.ErrorManager;
import org.openide.awt.JFileChooserRave;
import org.openide.options.SystemOption;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ProjectSettings extends SystemOption {

    private static final long serialVersionUID = 1L;

    public static final String PROP_DEFAULT_PROJECT_PATH = "defaultProjectPath"; // NOI18N

    public static final String PROP_USER_TEMPLATES_DIR = "userTemplatesDir"; // NOI18N

    public static final String PROP_DEFAULT_PACKAGE = "defaultPackage"; // NOI18N

    /**
     * Static cache filled once by initDefaultDocDirectory and shared by every instance; nothing in
     * this class resets it.
     */
    public static File defaultProjectDir = null;

    public static File siteTemplatesDir = null;

    /**
     * Set either explicitly by setUserTemplatesDir or lazily by getUserTemplatesDir; because it is
     * static, once set it answers every later call.
     */
    public static File userTemplatesDir = null;

    private String defaultPackage = "untitled"; // NOI18N

    /**
     * Localized folder name, looked up once at class load and placed next to the default project
     * folder.
     */
    private static final String templatesName = NbBundle.getMessage(ProjectSettings.class, "FOLDER_Templates");

    /** Initializes the settings.
     */
    protected void initialize() {
        super.initialize();
    }

    public String displayName() {
        return NbBundle.getMessage(ProjectSettings.class, "LBL_ProjectSettings"); // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public static ProjectSettings getDefault() {
        // Passing true makes findObject create the singleton if it does not exist yet.
        return (ProjectSettings) findObject(ProjectSettings.class, true);
    }

    public File getDefaultProjectPath() {
        // Overridden with internal property
        String pdir = System.getProperty("rave.project.dir");
        // The system property wins even over a stored value, so setDefaultProjectPath has no
        // visible effect while it is set.
        if (pdir != null) {
            return new File(pdir);
        }
        File defaultProjectPath = (File) getProperty(PROP_DEFAULT_PROJECT_PATH);
        // The computed default is returned but not written back as a property.
        if (defaultProjectPath == null) {
            initDefaultDocDirectory();
            defaultProjectPath = defaultProjectDir;
        }
        return defaultProjectPath;
    }

    public void initDefaultDocDirectory() {
        // The lookup runs only once; later calls return at once while the cache is set.
        if (defaultProjectDir != null) {
            return;
        }
        // Must be run in the event thread
        if (!SwingUtilities.isEventDispatchThread()) {
            // Calling off the event thread only logs an informational notice; the directory is
            // still computed.
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL,
                    new IllegalStateException("This has to be called from event dispatching thread!")); // NOI18N
        }
        defaultProjectDir = defaultDocumentDirectory();
    }

    private File defaultDocumentDirectory() {
        JFileChooser chooser = JFileChooserRave.getJFileChooser();
        java.io.File f = chooser.getFileSystemView().getDefaultDirectory();
        // A chooser default of /home/u/Documents gives /home/u/Documents followed by the localized
        // FOLDER_RaveProjects name.
        f = new java.io.File(f.getAbsolutePath() + java.io.File.separator + NbBundle.getMessage(
                ProjectSettings.class, "FOLDER_RaveProjects")); // NOI18N
        return f;
    }

    public void setDefaultProjectPath(File defaultProjectPath) {
        // The third argument makes putProperty fire a property change.
        putProperty(PROP_DEFAULT_PROJECT_PATH, defaultProjectPath, true);
    }

    public File getUserTemplatesDir() {
        if (userTemplatesDir == null) {
            // For a project path /a/b/Projects this gives /a/b/ followed by the localized
            // templates name.
            userTemplatesDir = new File(getDefaultProjectPath().getParentFile(), templatesName);
        }
        return userTemplatesDir;
    }

    public void setUserTemplatesDir(File dir) {
        userTemplatesDir = dir;
    }

    public String getDefaultPackage() {
        String pkg = (String) getProperty(PROP_DEFAULT_PACKAGE);
        if (pkg == null) {
            pkg = defaultPackage;
        }
        return pkg;
    }
}
