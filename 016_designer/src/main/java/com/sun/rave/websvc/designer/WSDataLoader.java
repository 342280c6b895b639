package com.sun.rave.websvc.designer;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;

/**
 * Loader of web service files: a file named "WebService" (any extension) is a data object whose
 * views come from a WSViewCookie.
 */
public class WSDataLoader extends MultiFileLoader {

    public WSDataLoader() {
        // The representation class is given by name, as a string.
        super("org.openide.loaders.MultiDataObject"); // NOI18N
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        // Only files are claimed, never folders, and the match ignores the extension.
        return fo.isData() && fo.getName().equals("WebService") ? fo : null; // NOI18N
    }

    protected MultiDataObject createMultiObject(FileObject primary) throws DataObjectExistsException, IOException {
        return new MultiDataObject(primary, this) {
            {
                // Added in the initializer so every object made by this loader has its views from
                // creation.
                getCookieSet().add(new WSViewCookie(this));
            }
        };
    }
}
