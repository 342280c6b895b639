package com.sun.rave.insync.models;

import com.sun.rave.insync.Model;
import com.sun.rave.insync.ModelSet;
import com.sun.rave.insync.UndoEvent;
import com.sun.rave.insync.faces.config.FacesConfigUnit;

import org.openide.filesystems.FileObject;

/**
 * The model of a faces config file of a project (e.g. managed-beans.xml): its unit reads the file
 * and writes it back. An edit is made between writeLock and writeUnlock, which writes the file.
 */
public abstract class ConfigModel extends Model {

    public static final ConfigModel[] EMPTY_ARRAY = {};

    protected final FacesConfigUnit unit;

    private final WriteLock lock = new WriteLock(this);

    protected ConfigModel(ModelSet owner, FileObject file) {
        super(owner, file);
        unit = new FacesConfigUnit(file);
        // Reads the file at once, so the model holds its content before any sync.
        unit.sync();
    }

    public void sync() {
        // While an edit is open, a read from disk is skipped so it can't replace the edit's
        // unwritten changes.
        if (!lock.isLocked()) {
            unit.sync();
        }
    }

    public void flush() {
        unit.flush();
    }

    /** Starts an edit named by the description and returns it; locks nest. */
    public UndoEvent writeLock(String description) {
        return lock.lock(description, new FileObject[] {file});
    }

    /** Ends an edit; the last unlock writes the file, and its change becomes an undoable event. */
    public void writeUnlock(UndoEvent ev) {
        lock.unlock();
    }
}
