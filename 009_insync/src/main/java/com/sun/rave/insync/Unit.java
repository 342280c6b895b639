package com.sun.rave.insync;

import org.openide.filesystems.FileObject;

/**
 * The editable model of one source file: sync reads the file into the model, flush writes a changed model
 * back. A unit whose last sync failed is busted; its errors say why.
 */
public abstract class Unit {
    protected FileObject fobj;
    /**
     * Empty rather than null until a sync sets it, so callers can loop over the errors without a
     * null check.
     */
    protected ParserAnnotation[] errors = ParserAnnotation.EMPTY_ARRAY;
    protected boolean busted;
    protected boolean modified;

    protected Unit(FileObject fobj) {
        this.fobj = fobj;
    }

    public FileObject getFileObject() {
        return fobj;
    }

    public ParserAnnotation[] getErrors() {
        return errors;
    }

    /**
     * Goes with errors: when true, the last sync failed and the errors say why.
     */
    public boolean isBusted() {
        return busted;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Public so that callers can clear the flag once the unit is written, or set it so a flush
     * writes.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Reads the source into the model.
     * @return false when the source could not be read into the model
     */
    public abstract boolean sync();

    /** Writes the model back to its source if it changed. */
    public abstract void flush();
}
