package com.sun.rave.insync;

import com.sun.rave.insync.models.FacesModelSet;

import org.openide.modules.ModuleInstall;

/**
 * Manages a module's lifecycle. Remember that an installer is optional and
 * often not needed at all.
 */
public class ModuleInstaller extends ModuleInstall {

    /** Monitor kept for the module lifecycle.
      */
    FacesModelSet.Monitor monitor;

    /**
     * Called on module start to keep hold of the shared monitor.
     */
    public void restored () {
        /** obtain the shared monitor instance
          */
        monitor = FacesModelSet.Monitor.getInstance();
    }
    
    /** Cleanup everything on the module uninstall
     */
    public void uninstalled () {
	// Guards against uninstall without a prior restore.
	if (monitor != null) monitor.uninstall();
        monitor = null;
    }

}
