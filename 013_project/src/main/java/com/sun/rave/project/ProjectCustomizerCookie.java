package com.sun.rave.project;

import com.sun.rave.project.model.ProjectFolder;

import org.openide.nodes.Node;

/**
 * This interface defines a <CODE>Project</CODE> Customizer Cookie.
 *
 */
public interface ProjectCustomizerCookie extends Node.Cookie {

    /**
     * Returns the project folder associated with this cookie.
     *
     * @return the project model.
     */
   public ProjectFolder getModel();
}
