package com.sun.rave.designer;

import com.sun.rave.component.html.HTMLPaletteCookie;
import com.sun.rave.insync.models.FacesModel;
import com.sun.rave.insync.models.FacesModelSet;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.WebAppProject;

import java.io.File;
import java.io.IOException;

import org.openide.actions.RenameAction;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.EditorSupport;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.util.actions.SystemAction;

/**
 * Loader of pages (.jsp files): opening a page of the current project opens its design view
 * (WebForm); its source opens in a text window (EditorCookie), as does a page of no open project.
 * A page asks the toolbox for the page palettes (HTMLPaletteCookie); its popup renames it.
 */
public class JspDataLoader extends MultiFileLoader {

    public JspDataLoader() {
        // The representation class the loader's objects are of.
        super("org.openide.loaders.MultiDataObject"); // NOI18N
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        // Only files whose extension is exactly "jsp"; folders and other files are left to other
        // loaders.
        return fo.isData() && fo.getExt().equals("jsp") ? fo : null; // NOI18N
    }

    protected SystemAction[] defaultActions() {
        return new SystemAction[] {SystemAction.get(RenameAction.class)};
    }

    protected MultiDataObject createMultiObject(FileObject primary) throws DataObjectExistsException, IOException {
        return new MultiDataObject(primary, this) {
            {
                // Each page gets its own Views; the palette cookie is one instance shared by all
                // pages.
                getCookieSet().add(new Views(this));
                getCookieSet().add(new EditorSupport(this));
                getCookieSet().add(HTMLPaletteCookie.getInstance());
            }
        };
    }

    /** The design view of the page, made when first asked for. */
    private static class Views implements OpenCookie, DesignViewsCookie {
        private final MultiDataObject dobj;
        private WebForm webform;

        Views(MultiDataObject dobj) {
            this.dobj = dobj;
        }

        /**
         * Synchronized so that callers at once share one WebForm; a null result is not kept, so a
         * page that later joins the project gets its view.
         */
        public synchronized WebForm getWebForm() {
            if (webform == null) {
                FacesModel model = findModel(dobj.getPrimaryFile());
                if (model != null) {
                    webform = new WebForm(dobj, model);
                }
            }
            return webform;
        }

        public void open() {
            WebForm wf = getWebForm();
            if (wf == null) {
                ((EditorCookie) dobj.getCookie(EditorCookie.class)).open();
                return;
            }
            wf.open();
            wf.requestActive();
        }
    }

    /** The page's model in the current project, null if it is none of its pages. */
    static FacesModel findModel(FileObject fo) {
        Project p = ProjectManager.getInstance().getCurrentProject();
        FacesModelSet set = p instanceof WebAppProject ? FacesModelSet.getInstance((WebAppProject) p) : null;
        FacesModel model = set == null ? null : set.getFacesModel(fo);
        File f = FileUtil.toFile(fo);
        // The disk file is compared only when the set exists, the direct lookup failed and the
        // page is on disk; the last model that matches wins.
        FacesModel[] all = set == null || model != null || f == null ? new FacesModel[0] : set.getFacesModels();
        for (int i = 0; i < all.length; i++) {
            if (f.equals(FileUtil.toFile(all[i].getFile()))) {
                model = all[i];
            }
        }
        return model;
    }
}
