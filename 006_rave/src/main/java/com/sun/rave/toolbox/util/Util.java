package com.sun.rave.toolbox.util;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.Project;

/** Helpers of the palette. */
public class Util {
    /** The project the IDE works on now, or null. */
    public static Project getProject() {
        return ProjectManager.getInstance().getCurrentProject();
    }
}
