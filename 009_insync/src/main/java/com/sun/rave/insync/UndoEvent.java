package com.sun.rave.insync;

import javax.swing.undo.CompoundEdit;

/** One change of a model, named by the description given to writeLock: the edits made until writeUnlock. */
public class UndoEvent extends CompoundEdit {
    private final String description;

    public UndoEvent(String description) {
        this.description = description;
    }

    /**
     * Swing builds the Undo and Redo names from this, so the description is shown as given.
     */
    public String getPresentationName() {
        return description;
    }
}
