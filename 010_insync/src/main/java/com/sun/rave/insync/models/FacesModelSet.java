package com.sun.rave.insync.models;

import com.sun.beans2.live.LiveContext;
import com.sun.beans2.live.LiveProject;
import com.sun.rave.insync.Model;
import com.sun.rave.insync.ModelSet;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.ProjectContentChangeEvent;
import com.sun.rave.project.model.ProjectStateAdapter;
import com.sun.rave.project.model.ProjectStateEvent;
import com.sun.rave.project.model.WebAppProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.util.Trace;

/**
 * The models of an open web application project: a FacesModel for each page and a ConfigModel for
 * managed-beans.xml. Its Monitor makes one for each project that opens.
 */
public class FacesModelSet extends ModelSet implements LiveProject {

    static {
        // Registered once, when the class loads, so every set's first sync already has both kinds
        // of model.
        registerFactory(new ManagedBeansModel.Factory());
        registerFactory(new FacesModel.Factory());
    }

    /** The set of an open project, null if it has none. */
    public static FacesModelSet getInstance(WebAppProject project) {
        // Null for a project that has no set, including any project that is not a web application
        // project.
        return (FacesModelSet) sets.get(project);
    }

    /** The pages' beans follow the project's backing package. */
    private final PropertyChangeListener packageListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            // Other property changes are ignored. Each page's model handles the new package
            // itself.
            if (WebAppProject.PROP_DEFAULT_PACKAGE.equals(e.getPropertyName())) {
                FacesModel[] fms = getFacesModels();
                for (int i = 0; i < fms.length; i++) {
                    fms[i].packageChanged();
                }
            }
        }
    };

    public FacesModelSet(WebAppProject project) {
        super(project);
        // The listener is a field so that destroy can remove this same object.
        project.addNonStaticPropertyChangeListener(packageListener);
        // The project's files are read into models before the constructor returns.
        syncAll();
    }

    public void destroy() {
        // The listener goes before the rest of the set is torn down, mirroring the constructor.
        project.removeNonStaticPropertyChangeListener(packageListener);
        super.destroy();
    }

    public FacesModel getFacesModel(FileObject fobj) {
        Model m = getModel(fobj);
        // Null when the file has no model or its model is of another kind, such as the managed
        // beans model.
        return m instanceof FacesModel ? (FacesModel) m : null;
    }

    public FacesModel[] getFacesModels() {
        ArrayList list = new ArrayList();
        for (Iterator i = models.values().iterator(); i.hasNext(); ) {
            Object m = i.next();
            if (m instanceof FacesModel) {
                list.add(m);
            }
        }
        // A fresh array on each call, so callers may hold it while models come and go.
        return (FacesModel[]) list.toArray(new FacesModel[list.size()]);
    }

    public ManagedBeansModel getManagedBeansModel() {
        return (ManagedBeansModel) getConfigModel(ManagedBeansModel.class);
    }

    /** The live contexts of the pages. */
    public LiveContext[] getContexts() {
        FacesModel[] fms = getFacesModels();
        LiveContext[] contexts = new LiveContext[fms.length];
        for (int i = 0; i < fms.length; i++) {
            // Index-aligned with getFacesModels: contexts[i] belongs to the i-th page model.
            contexts[i] = fms[i].getLiveUnit();
        }
        return contexts;
    }

    /**
     * New pages' beans are added to the managed beans. (A page is read when it is used: an added
     * file may not have its text yet.)
     */
    public void itemsAdded(ProjectContentChangeEvent ev) {
        // Snapshot taken before super adds models; a model counts as new only if it was not in
        // this list.
        List before = Arrays.asList(getModels());
        super.itemsAdded(ev);
        Model[] ms = getModels();
        for (int i = 0; i < ms.length; i++) {
            // Only new pages get a bean; existing pages keep theirs.
            if (ms[i] instanceof FacesModel && !before.contains(ms[i])) {
                ((FacesModel) ms[i]).ensureManagedBean();
            }
        }
    }

    /** A removed page's bean leaves the managed beans. */
    public void itemsRemoved(ProjectContentChangeEvent ev) {
        // Beans are removed before super.itemsRemoved, while the removed pages' models can still
        // be looked up. Null items are skipped.
        GenericItem[] items = ev.getChangeList();
        for (int i = 0; i < items.length; i++) {
            FacesModel fm = items[i] == null ? null : getFacesModel(items[i].getFileObject());
            if (fm != null) {
                fm.removeManagedBean();
            }
        }
        super.itemsRemoved(ev);
    }

    /**
     * Makes a FacesModelSet for each web application project that opens; each set destroys itself
     * when its project closes.
     */
    public static class Monitor extends ProjectStateAdapter {

        private static Monitor instance;

        /**
         * Synchronized so that only one Monitor is ever created and added to the Portfolio
         * listeners.
         */
        public static synchronized Monitor getInstance() {
            if (instance == null) {
                instance = new Monitor();
                Portfolio.addProjectStateListener(instance);
            }
            return instance;
        }

        public void projectOpened(ProjectStateEvent ev) {
            assert Trace.trace("insync.model", "FMS.Monitor.projectOpened " + ev.getProject()); // NOI18N
            // Skipping a project that already has a set keeps a repeated open from making a second
            // one.
            if (ev.getProject() instanceof WebAppProject
                    && FacesModelSet.getInstance((WebAppProject) ev.getProject()) == null) {
                // The set is not kept here; the check above finds it again through getInstance.
                new FacesModelSet((WebAppProject) ev.getProject());
            }
        }

        public void uninstall() {
            // The lock guards only the listener registration and the static field, not the
            // teardown below.
            synchronized (Monitor.class) {
                Portfolio.removeProjectStateListener(this);
                instance = null;
            }
            // Copied to an array first, so destroying a set does not disturb iteration over sets.
            ModelSet[] all = (ModelSet[]) sets.values().toArray(new ModelSet[0]);
            for (int i = 0; i < all.length; i++) {
                all[i].destroy();
            }
        }
    }
}
