/*
 * Stand-in for the desktop platform's start (org.netbeans.core), which this project does not hold: the
 * host's part only. Written from this project's callers only; see README "Start" and "Stand-ins".
 */
package org.netbeans.core;

import com.sun.rave.windowmgr.WindowManagerImpl;
import java.io.File;
import javax.swing.SwingUtilities;
import org.openide.ErrorManager;
import org.openide.filesystems.Repository;
import org.openide.modules.ModuleInstall;
import org.openide.util.Lookup;

/**
 * Starts the IDE: sets netbeans.home (default: the repository's idehome folder) and netbeans.user
 * (default: ${user.home}/.rave-ide), makes the system file system, registers the window manager and its
 * registry, the data loaders and the module installers (running their restored()), then shows the main
 * window. Closing the main window exits through the LifecycleManager.
 */
public class Launcher {
    /** The modules' installers, made and restored in this order; one not built yet is skipped. */
    private static final String[] INSTALLERS = {
        "com.sun.rave.insync.ModuleInstaller", // NOI18N
        "com.sun.rave.project.ModuleInstaller", // NOI18N
        "com.sun.rave.sam.SamModuleInstaller", // NOI18N
    };
    /** Data loaders asked by DataObject.find before the built-in kinds. */
    private static final String[] LOADERS = {
        "com.sun.rave.project.ProjectFileDataLoader", // NOI18N
        "org.apache.tools.ant.module.AntScriptLoader", // NOI18N
        "com.sun.rave.websvc.designer.WSDataLoader", // NOI18N
    };

    public static void main(String[] args) throws Exception {
        setFolders();
        Repository.getDefault().getDefaultFileSystem();
        final WindowManagerImpl windowManager = new WindowManagerImpl();
        Lookup.register(windowManager);
        Lookup.register(windowManager.getRegistry());
        for (int i = 0; i < LOADERS.length; i++) {
            Lookup.register(make(LOADERS[i]));
        }
        for (int i = 0; i < INSTALLERS.length; i++) {
            ModuleInstall installer = (ModuleInstall) make(INSTALLERS[i]);
            if (installer != null) {
                Lookup.register(installer);
                try {
                    installer.restored();
                } catch (RuntimeException e) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                }
            }
        }
        SwingUtilities.invokeAndWait(windowManager::showMainWindow);
    }

    private static void setFolders() {
        if (System.getProperty("netbeans.home") == null) { // NOI18N
            File home = new File("idehome"); // NOI18N
            try {
                File classes = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                File shipped = new File(classes.getParentFile().getParentFile(), "idehome"); // NOI18N
                if (shipped.isDirectory()) {
                    home = shipped;
                }
            } catch (Exception e) {
                // the working folder's idehome then
            }
            System.setProperty("netbeans.home", home.getAbsolutePath()); // NOI18N
        }
        if (System.getProperty("netbeans.user") == null) { // NOI18N
            System.setProperty("netbeans.user", // NOI18N
                    new File(System.getProperty("user.home"), ".rave-ide").getAbsolutePath()); // NOI18N
        }
        new File(System.getProperty("netbeans.user")).mkdirs(); // NOI18N
    }

    /** A new instance of the class, or null (logged) when it is not built or cannot be made. */
    private static Object make(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            ErrorManager.getDefault().log(ErrorManager.WARNING, className + " is not built, skipped"); // NOI18N
        } catch (Exception | LinkageError e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
        }
        return null;
    }
}
