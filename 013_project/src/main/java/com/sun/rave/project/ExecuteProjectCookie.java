package com.sun.rave.project;

import org.openide.nodes.Node;

/**
 * <p>Capability for executing an application.</p>
 */
public interface ExecuteProjectCookie extends Node.Cookie {

    /**
     * Takes no project argument, so the implementation must pick the project to run.
     */
    public void executeProject();
}
