package com.sun.rave.project.model;

import java.util.EventObject;

/**
 * Event object used to notify the state changes of a project.
 *
 */
public class ProjectStateEvent extends EventObject {

    /**
     * The constructor takes any ProjectFolder, but getProject casts to Project and throws
     * ClassCastException for a plain folder.
     */
    static final long serialVersionUID = 1L;
    
    public ProjectStateEvent(ProjectFolder project) {
        super(project);
    }
    
    /**
     * Convenience method to return the source project. Avoids
     * stylistic cast.
     */
    public final Project getProject() {
        return (Project) getSource();
    }
}
