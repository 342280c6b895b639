package com.sun.rave.project;

import org.openide.modules.ModuleInstall;

/**
 * Performs the necessary installation tasks for the project module
 * 
 */
public class ModuleInstaller extends ModuleInstall {
    
    /**
     * Called when the module is loaded for the first time
     */
    public void installed() {
        // A first install runs the same steps as a normal restore.
        restored();
    }
    
    /**
     * Does nothing.
     */
    public void restored() {
    }
    
    /**
     * Called when the module is unloaded
     */
    public void uninstalled() {
        // The portfolio is closed before the explorer is removed; a failed close does not stop the
        // removal.
        closePortfolio();
        ProjectExplorer explorer = ProjectExplorer.getDefault();
        explorer.remove();
    }
    
    /**
     * Called when the system is shutdown
     * 
     * @return true if the module can be closed
     */
    public boolean closing() {
        boolean closed = false;
        
        // When the portfolio cannot be closed, shutdown is refused and the recent-projects list is
        // not saved.
        closed = closePortfolio();
        if (!closed) {
            return false;
        }
        
        ProjectMRU.save();
        
        return true;
    }
    
    /**
     * Callback for upgrades of the module 
     * 
     * @param oldSpec
     * @param specVersion
     */
    public void updated(int oldSpec, String specVersion) {
        
    }
    
    /**
     * Closes the portfolio if there is one 
     * 
     * @return true if the portfolio is closed
     */
    private boolean closePortfolio() {
        boolean closedPortfolio = false;
        ProjectManager manager = ProjectManager.getDefault();
        try {
            // Any exception from closing counts as "not closed" and is otherwise ignored.
            manager.closePortfolio();
            closedPortfolio = true;
        } catch (Exception ignore) {
        }
        return closedPortfolio;
    }
}
