package com.sun.beans2.live;

/**
 * The live contexts of one project, one a page.
 */
public interface LiveProject {

    /**
     * One context for each page of the project.
     */
    public LiveContext[] getContexts();
}
