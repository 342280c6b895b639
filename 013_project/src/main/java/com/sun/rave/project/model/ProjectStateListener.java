package com.sun.rave.project.model;

import java.util.EventListener;

/**
 * Public interface used by tracking project state changes.
 *
 */
public interface ProjectStateListener extends EventListener {
    /**
     * Implemented by any class that wants to find out when a new Project
     * is created.
     *
     */
    public void projectCreated(ProjectStateEvent pce);
    /**
     * Gives clients an opportunity to react to the project being closed. 
     * This is different from the closed in that it signifies is being 
     * closed and some more permanent activities, saving, should be done. 
     */
    public void projectClosing(ProjectStateEvent pce);
    /**
     * Gives clients an opportunity to react to the project being closed.
     */
    public void projectClosed(ProjectStateEvent pce);
    /**
     * Used to notify observers when a project is opened.
     */
    public void projectOpened(ProjectStateEvent pce);
    /**
     * Fired when the project has been renamed
     * after the project was opened;
     */
    public void projectRenamed(ProjectStateEvent pce);
    
}
