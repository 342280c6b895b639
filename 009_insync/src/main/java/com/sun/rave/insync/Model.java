/*
 * Abstract base for a model bound to one file inside a ModelSet: it keeps the owning set, the file
 * and an undo manager, and reaches the project through the owner. Subclasses supply write locking,
 * sync and flush. The owning set calls sync and flush on its models and passes rename notices to
 * them.
 */
package com.sun.rave.insync;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.WebAppProject;

import org.openide.filesystems.FileObject;

public abstract class Model {
    
    /**
     * ModelSet asks each registered factory in turn, and the first non-null result becomes the
     * file's model, so a factory returns null to decline a file.
     */
    public static interface Factory {
        Model newInstance (ModelSet mset, FileObject fobj);
    }
    
    
    public final static Model[] EMPTY_ARRAY = new Model[0];
    
    
    protected UndoManager undoManager = new UndoManager();

    protected ModelSet owner;
    
    protected FileObject file;
    
    
    /**
     * The file must be non-null, checked only when assertions are on; the owning set may be null.
     */
    protected Model (ModelSet mset, FileObject fobj) {
        assert fobj != null;
        owner = mset;
        file = fobj;
    }

    
    /**
     * After this, getOwner and getFile return null.
     */
    public void destroy () {
        owner = null;
        file = null;
    }
    
    
    public ModelSet getOwner () {
        return owner;
    }
    
    
    public FileObject getFile () {
        return file;
    }
    
    
    public UndoManager getUndoManager () {
        return undoManager;
    }
    
    
    public WebAppProject getProject () {
        return owner.getProject();
    }
    
    
    public GenericFolder getWebFolder () {
		WebAppProject wap = getProject();
		// Null when the owner has no project.
		return wap != null ? wap.getWebFolder() : null;
    }
    
    
    public abstract UndoEvent writeLock (String description);
    
    public abstract void writeUnlock (UndoEvent event);
    
    
    public abstract void sync ();
    
    public abstract void flush ();
    
    
    /**
     * No-op by default; ModelSet calls it on every model for each renamed item, not only on the
     * renamed file's model.
     */
    public void fileRenamed (String oldBaseName,      // without dir and extension
                             String newBaseName,      // without dir and extension
                             String extension,        // without leading dot
                             FileObject fobj) {
    }
}
