/*
 * Claims only a file named navigation.xml in a WEB-INF folder and gives it an open action that
 * looks up that file's model in its project's FacesModelSet. It opens the view only when that
 * model is a Document, which the factory registered below makes.
 */
package com.sun.rave.navigation;

import com.sun.rave.insync.ModelSet;
import com.sun.rave.insync.models.FacesModelSet;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.WebAppProject;

import java.io.IOException;

import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;

/**
 * Loader of a web application's navigation rules file (WEB-INF/navigation.xml): opening it opens
 * the page navigation editor (NavigationView) on its Document, the model its project's
 * FacesModelSet holds.
 */
public class NavigationDataLoader extends MultiFileLoader {

    static {
        // each project's model set makes a Document of its navigation.xml
        ModelSet.registerFactory(new Document.Factory());
    }

    public NavigationDataLoader() {
        // The representation class is passed by name.
        super("org.openide.loaders.MultiDataObject"); // NOI18N
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        FileObject parent = fo.getParent();
        // This test matches Document.Factory's, so each file claimed here also gets a Document in
        // its model set; isData leaves out folders.
        return fo.isData() && fo.getNameExt().equals("navigation.xml") && parent != null // NOI18N
                && parent.getNameExt().equals("WEB-INF") ? fo : null; // NOI18N
    }

    protected MultiDataObject createMultiObject(FileObject primary) throws DataObjectExistsException, IOException {
        return new MultiDataObject(primary, this) {
            {
                // Kept so the cookie can reach the data object, since this inside the OpenCookie
                // is the cookie.
                final MultiDataObject dobj = this;
                getCookieSet().add(new OpenCookie() {
                    public void open() {
                        GenericItem item = GenericItem.findItem(dobj);
                        // Null when the file is no project item or its project is no web
                        // application; open then does nothing.
                        FacesModelSet set = item != null && item.getProject() instanceof WebAppProject
                                ? FacesModelSet.getInstance((WebAppProject) item.getProject()) : null;
                        Object model = set == null ? null : set.getConfigModel(dobj.getPrimaryFile());
                        // This also skips a null model.
                        if (model instanceof Document) {
                            NavigationView.open((Document) model);
                        }
                    }
                });
            }
        };
    }
}
