package com.sun.rave.project.model;

/**
 * NoOp implementation of Project State listener to be used as a convenience
 */
public class ProjectStateAdapter implements ProjectStateListener{
    
    /**
     * Every callback is empty, so subclasses override only what they need.
     */
    public void projectCreated(ProjectStateEvent pce) {
    }

    public void projectClosing(ProjectStateEvent pce) {
    }

    public void projectClosed(ProjectStateEvent pce) {
    }

    public void projectOpened(ProjectStateEvent pce) {
    }

    public void projectRenamed(ProjectStateEvent pce) {
    }

}
