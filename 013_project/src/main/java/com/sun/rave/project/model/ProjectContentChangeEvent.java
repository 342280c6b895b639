package com.sun.rave.project.model;

import java.util.EventObject;

/**
 * Event naming the project items that were added, removed or changed.
 */
public class ProjectContentChangeEvent extends EventObject {

    static final long serialVersionUID = 1L;

    private final GenericItem[] changeList;

    public ProjectContentChangeEvent(Object source, GenericItem[] changeList) {
        super(source);
        this.changeList = changeList;
    }

    /**
     * The items this event is about.
     */
    public GenericItem[] getChangeList() {
        // Returns the array passed in, not a copy, so changes are seen by every listener.
        return changeList;
    }
}
