package com.sun.rave.project.model;

import java.util.EventObject;

/**
 *
 * Used to Fire a notification that the project was renamed
 */
public class ProjectRenameEvent extends EventObject {

    /** Creates a new instance of ProjectRenameEvent */
    public ProjectRenameEvent(Project project) {
        // The source is the renamed project.
        super(project);
    }
}
