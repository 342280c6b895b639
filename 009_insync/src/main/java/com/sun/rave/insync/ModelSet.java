/*
 * Holds one model per project file, created by registered factories when the set is built for a
 * project and when items are added, and splits ConfigModel instances from the others. It listens
 * to the project and to every project's state changes. On close it flushes and then tears itself
 * down, on removal it destroys models, on rename it notifies all models and flushes, and on
 * classpath change it rebuilds the project class loader.
 */
package com.sun.rave.insync;

import com.sun.rave.insync.models.ConfigModel;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.ProjectContentChangeEvent;
import com.sun.rave.project.model.ProjectContentChangeListener;
import com.sun.rave.project.model.ProjectContentRenameEvent;
import com.sun.rave.project.model.ProjectStateEvent;
import com.sun.rave.project.model.ProjectStateListener;
import com.sun.rave.project.model.WebAppProject;

import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Trace;

public abstract class ModelSet
	implements ProjectStateListener, ProjectContentChangeListener {
    
    /**
     * Maps each project to its set; the constructor adds entries and destroy removes them.
     */
    protected static HashMap sets = new HashMap();
    
    /**
     * Consulted in registration order, so an earlier factory wins over a later one for the same
     * file.
     */
    protected static ArrayList factories = new ArrayList();
    
    
    
    public static void registerFactory (Model.Factory mf) {
        factories.add(mf);
    }
    
    
    
    /**
     * Parent for every project class loader this set builds, including rebuilds after classpath
     * changes.
     */
    protected final ClassLoader parentClassLoader;

    protected final WebAppProject project;

    /**
     * Stays null when the set has no project.
     */
    protected URLClassLoader classLoader;

    
    /**
     * Keyed by FileObject; addModel decides which of the two maps a model goes into.
     */
    protected final HashMap configModels = new HashMap();
    
    protected final HashMap models = new HashMap();
    
    

    /**
     * Registers itself in the shared map under its project, replacing any set already stored for
     * it. With a null project, only the state listener is added and no models are built.
     */
    public ModelSet (WebAppProject wap) {
        sets.put(wap, this);
        project = wap;
	parentClassLoader = ModelSet.class.getClassLoader();
	if (project != null) {
	    classLoader = (URLClassLoader)project.getClassLoader(parentClassLoader);

	    assert Trace.trace("insync.model", "MS.ModelSet ModelCreateVisitor visiting project items in "+Thread.currentThread());
	    // Builds models for the whole project tree before the content listener is added, so later
	    // additions arrive only through itemsAdded.
	    new ModelCreateVisitor().visit(project);

	    assert Trace.trace("insync.model", "MS.ModelSet adding ProjectContentChangeListener");
	    project.addProjectContentChangeListener(this);
	}

	assert Trace.trace("insync.model", "MS.ModelSet adding ProjectStateListener");
	Portfolio.addProjectStateListener(this);
    }
    
    
    /**
     * Listeners are removed first so no event arrives mid-teardown. Each map is copied and cleared
     * before its models are destroyed, so lookups never return a destroyed model.
     */
    public void destroy () {
	assert Trace.trace("insync.model", "MS.ModelSet removing ProjectStateListener");
	Portfolio.removeProjectStateListener(this);
	project.removeProjectContentChangeListener(this);
	Model[] ms = getModels();
	models.clear();
	for (int i = 0; i < ms.length; i++) {
	    ms[i].destroy();
	}
	ConfigModel[] cs = getConfigModels();
	configModels.clear();
	for (int i = 0; i < cs.length; i++) {
	    cs[i].destroy();
	}
	sets.remove(project);
    }

	public WebAppProject getProject () { return project; }
    
    public URLClassLoader getProjectClassLoader () { return classLoader; }
    
    
    public Model[] getModels () {
        // On an empty map toArray returns EMPTY_ARRAY itself, so callers get no new array.
        return (Model[])models.values().toArray(Model.EMPTY_ARRAY);
    }
    
    public Model getModel (FileObject fobj) {
        return (Model)models.get(fobj);
    }
	
	
	public ConfigModel[] getConfigModels () {
		return (ConfigModel[])configModels.values().toArray
				(ConfigModel.EMPTY_ARRAY);
	}
    
    public ConfigModel getConfigModel (FileObject fobj) {
        return (ConfigModel)configModels.get(fobj);
    }
    
    /**
     * Linear scan that also matches subclasses; with several matches, the one returned depends on
     * HashMap order. Returns null if none match.
     */
    public ConfigModel getConfigModel (Class csClass) {
        Iterator mi = configModels.values().iterator();
        while (mi.hasNext()) {
            Model m = (Model)mi.next();
            if (csClass.isInstance(m)) {
                return (ConfigModel)m;
            }
        }
        return null;
    }
    
    
    protected void addModel (FileObject fobj, Model m) {
        if (m instanceof ConfigModel) {
            configModels.put(fobj, m);
        } else {
            models.put(fobj, m);
        }
    }
    
    /**
     * Config models are synced before the others; flushAll uses the opposite order.
     */
    protected void syncAll () {
        Iterator mi;
        mi = configModels.values().iterator();
        while (mi.hasNext()) {
            Model m = (Model)mi.next();
            m.sync();
        }
        mi = models.values().iterator();
        while (mi.hasNext()) {
            Model m = (Model)mi.next();
            m.sync();
        }
    }
    
    protected void flushAll () {
        Iterator mi;
        mi = models.values().iterator();
        while (mi.hasNext()) {
            Model m = (Model)mi.next();
            m.flush();
        }
	mi = configModels.values().iterator();
	while (mi.hasNext()) {
	    Model m = (Model)mi.next();
	    m.flush();
	}
    }


	// INTERFACE: ProjectStateListener ----------------------------------------
	public void projectCreated(ProjectStateEvent ev) {
		assert Trace.trace("insync.model", "MS.projectCreated "+ev);
	}

	public void projectOpened(ProjectStateEvent ev) {
		assert Trace.trace("insync.model", "MS.projectOpened "+ev);
	}

	public void projectClosing(ProjectStateEvent ev) {
		assert Trace.trace("insync.model", "MS.projectClosing "+ev);
		// Writes pending model changes before the project finishes closing.
		flushAll();
	}

	public void projectClosed(ProjectStateEvent ev) {
		assert Trace.trace("insync.model", "MS.projectClosed "+ev);
		// Closing this set's project tears down the whole set and unregisters it.
		if (ev.getProject() == project)
			destroy();
	}

	public void projectRenamed(ProjectStateEvent ev) {
		assert Trace.trace("insync.model", "MS.projectRenamed "+ev);
	}

	// INTERFACE: ProjectContentChangeListener --------------------------------
	public void itemsAdded(ProjectContentChangeEvent ev) {
		assert Trace.trace("insync.model", "MS.itemsAdded "+ev);
		GenericItem[] items = ev.getChangeList();
		// The visitor skips files that already have a model, so repeated add events create no
		// duplicates; null entries are skipped.
		ModelCreateVisitor mcv = new ModelCreateVisitor();
		for(int i = 0; i < items.length; i++) {
			if (items[i] != null)
				mcv.visit(items[i]);
		}
	}

	public void itemsRemoved(ProjectContentChangeEvent ev) {
		assert Trace.trace("insync.model", "MS.itemsRemoved "+ev);
		GenericItem[] items = ev.getChangeList();
		for(int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				FileObject fobj = items[i].getFileObject();
				// Items with no model are ignored; a found model is removed from the map before it
				// is destroyed.
				Model m = (Model)models.get(fobj);
				if (m != null) {
					models.remove(fobj);
					m.destroy();
				}
			}
		}
	}

	public void itemsRenamed(ProjectContentRenameEvent ev) {

		assert Trace.trace("insync.model", "MS.itemsRenamed "+ev);

		String oldBaseName;
		String extension;
		GenericItem[] items = ev.getChangeList();
		String[] orgnames = ev.getOriginalNamesList();

		for (int i = 0; i < items.length; i++) {
			DataObject dobj = items[i].getDataObject();
			FileObject fobj = items[i].getFileObject();
			oldBaseName = orgnames[i];
			extension = "";
			// The original name is split at its last dot: "Page1.jsp" gives base "Page1" and
			// extension "jsp". Since dot must be above zero, a name with no dot, or only a leading
			// one as in ".cvsignore", keeps the whole name as its base with an empty extension.
			int dot = oldBaseName.lastIndexOf('.');
			if (dot > 0) {
				extension = oldBaseName.substring(dot+1);
				oldBaseName = oldBaseName.substring(0, dot);
			}
			String newBaseName = dobj.getName();

			// Each model sees each rename, so models can update references to the renamed file.
			Iterator mi = models.values().iterator();
			while (mi.hasNext()) {
				Model m = (Model)mi.next();
				m.fileRenamed(oldBaseName, newBaseName, extension, fobj);
			}
			mi = configModels.values().iterator();
			while (mi.hasNext()) {
				Model m = (Model)mi.next();
				m.fileRenamed(oldBaseName, newBaseName, extension, fobj);
			}
		}
		// One flush after all items, not one per item.
		flushAll();
	}

	public void classPathChanged(ProjectContentChangeEvent ev) {
		// Rebuilt from the same parent, so later calls to getProjectClassLoader see the new
		// classpath.
		classLoader = (URLClassLoader)project.getClassLoader(parentClassLoader);
	}



	/**
	 * Inner class, so it reads and fills the enclosing set's maps.
	 */
	class ModelCreateVisitor extends ProjectVisitor {

		protected void visit(GenericItem gitem, FileObject fobj) {
			// A file that already has a model in either map is left alone, so revisiting never
			// replaces a model.
			if (configModels.containsKey(fobj) || models.containsKey(fobj))
				return;

			// the first factory that accepts the file supplies its model
			Iterator iter = factories.iterator();
			while (iter.hasNext()) {
				Model model = ((Model.Factory)iter.next()).newInstance
						(ModelSet.this, fobj);
				if (model != null) {
					addModel(fobj, model);
					return;
				}
			}
			// When no factory accepts, the file stays without a model and is tried again on a
			// later visit.
			return;
		}

	}
}
