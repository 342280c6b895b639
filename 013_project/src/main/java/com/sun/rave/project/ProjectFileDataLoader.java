/*
 * Matches files with the extension pfo or prj and wraps each one in a ProjectFileDataObject that
 * offers no context actions. The public constructor names that data object class for the
 * superclass. initialize registers the two extensions. createMultiObject then builds the object
 * for each matched primary file.
 */
package com.sun.rave.project;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public class ProjectFileDataLoader extends UniFileLoader {
    
    private static final long serialVersionUID = 1L;
    
    /** 
     * Create the loader for ProjectFileDataObject.
     */
    public  ProjectFileDataLoader() {
        this("com.sun.rave.project.ProjectFileDataObject"); // NOI18N
    }
    
    /** 
     * Create a new data loader for the given class name.
     */
    protected  ProjectFileDataLoader(String representationClassName) {
        super(representationClassName);
    }

    /**
     * Get the display name of this loader.
     */
    protected String defaultDisplayName() {
        return NbBundle.getMessage(ProjectFileDataLoader.class, "LBL_ProjectFileDataLoader"); // NOI18N
    }
    
    protected void initialize () {
        super.initialize ();

        ExtensionList ext = new ExtensionList ();
        // Only these two extensions are added, so files of any other type are never claimed by
        // this loader.
        ext.addExtension("pfo");
        ext.addExtension("prj");
        setExtensions(ext);
    }
    
    /**
     * The empty array gives nodes loaded here no default actions.
     */
    protected SystemAction[] defaultActions() {
        return new SystemAction[] {
        };
    }


    protected MultiDataObject createMultiObject(FileObject primaryFile)
    throws DataObjectExistsException, IOException {
        // The new object is bound to this loader. The declared DataObjectExistsException and
        // IOException pass straight through to the caller.
        return new ProjectFileDataObject(primaryFile, this);
    }
}
