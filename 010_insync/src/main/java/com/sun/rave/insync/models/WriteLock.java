package com.sun.rave.insync.models;

import com.sun.rave.insync.Model;
import com.sun.rave.insync.UndoEvent;

import org.openide.filesystems.FileObject;

/**
 * The write lock of a model: its nested locks make one edit. The first lock reads what changed on
 * disk; the last writes the model's files and, when the edit changed them, adds it to the model's
 * undo history as one event.
 */
class WriteLock {

    private final Model model;

    private int locks;

    private UndoEvent event;

    private FilesEdit edit;

    WriteLock(Model model) {
        this.model = model;
    }

    boolean isLocked() {
        return locks > 0;
    }

    UndoEvent lock(String description, FileObject[] files) {
        if (locks == 0) {
            // Only the outermost lock syncs and takes the before-text, so nested locks share one
            // event and one edit.
            model.sync();
            event = new UndoEvent(description);
            edit = new FilesEdit(model, files, description);
        }
        locks++;
        return event;
    }

    void unlock() {
        // An unlock with no lock held is ignored.
        if (locks > 0 && --locks == 0) {
            // Flushed before end(), so the after-text includes what the model just wrote.
            model.flush();
            // An edit that changed no file never reaches the undo history.
            if (edit.end()) {
                event.addEdit(edit);
                event.end();
                model.getUndoManager().addEdit(event);
            }
            event = null;
            edit = null;
        }
    }
}
