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

    private int locks;

    private UndoEvent event;

    private FilesEdit filesEdit;

    protected ConfigModel(ModelSet owner, FileObject file) {
        super(owner, file);
        unit = new FacesConfigUnit(file);
        unit.sync();
    }

    public FacesConfigUnit getUnit() {
        return unit;
    }

    public void sync() {
        if (locks == 0) {
            unit.sync();
        }
    }

    public void flush() {
        unit.flush();
    }

    /** Starts an edit named by the description and returns it; locks nest. */
    public UndoEvent writeLock(String description) {
        if (locks == 0) {
            sync();
            event = new UndoEvent(description);
            filesEdit = new FilesEdit(this, new FileObject[] {file});
        }
        locks++;
        return event;
    }

    /** Ends an edit; the last unlock writes the file, and its change becomes an undoable event. */
    public void writeUnlock(UndoEvent ev) {
        if (locks > 0 && --locks == 0) {
            flush();
            if (filesEdit.end()) {
                event.addEdit(filesEdit);
                event.end();
                undoManager.addEdit(event);
            }
            event = null;
            filesEdit = null;
        }
    }
}
