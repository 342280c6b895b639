package com.sun.rave.project;

import com.sun.rave.project.model.Project;

import java.io.IOException;

import org.openide.nodes.Node;

/**
 * <p>Capability for building an application.</p>
 */
public interface BuildCookie extends Node.Cookie {

    /**
     * <p>Build the application based on the project's settings.</p>
     *
     * @param project The project to be built
     * @param targets List of targets to be built, or null for the default targets
     *
     * @exception BuildException if a build exception occurs
     * @exception IOException if some other I/O error occurs
     */
    public void start(Project project, String[] targets) throws BuildException, IOException;

}
