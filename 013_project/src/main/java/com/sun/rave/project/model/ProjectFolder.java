package com.sun.rave.project.model;

import com.sun.rave.project.ProjectFileDataObject;
import com.sun.rave.project.ProjectFileSystem;
import com.sun.rave.project.ProjectUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/**
 * Root class for top level ProjectFolder.
 */
public class ProjectFolder extends GenericFolder implements ProjectElement {

    /**
     * Contains the settings/state (from project.xml) for this project.
     */
    private ProjectDescriptor projectDescriptor = null;
    /**
     * Profiles of this folder in insertion order; getProfiles and getActiveProfile read it, and
     * getActiveProfile falls back to index 0.
     */
    private ArrayList profiles = new ArrayList(3);
    /**
     * DataObject for the project.xml.
     */
    private ProjectFileDataObject projectFileDataObject = null;
    /**
     * Holds only ProjectContentChangeListener entries; every fire method walks its class/listener
     * pairs.
     */
    private EventListenerList listeners = null;

    // hooks to nodes bridge
    private Collection subElements = null;

    /**
     * Creates the listener list and the element collection up front, so the add/remove and fire
     * methods never meet a null field.
     */
    public ProjectFolder(String name, GenericItem parent) {
        super(name, parent);
        listeners = new EventListenerList();
        // hooks to nodes bridge
        subElements = new Vector(5);
    }

    /**
     * Sets the descriptor of the project and binds the DataObject of the
     * underlying project.xml file.
     */
    public void setDescriptor(ProjectDescriptor projectDescriptor) {
        // The descriptor must be non-null; its name is read in bindDataObject, so it is stored
        // before the binding step below.
        this.projectDescriptor = projectDescriptor;
        projectDescriptor.setDisplayName(getName());
        // now there is a descriptor, allow DO to mount on creation
        // otherwise new project.xml is not found.
        bindDataObject();
    }

    public ProjectDescriptor getDescriptor() {
        return this.projectDescriptor;
    }

    /**
     * Does nothing unless this is a Project; writes project.xml under the absolute path, then
     * binds the DataObject so a new file can be found, then clears the modified flag.
     */
    public void save() throws IOException {
        // only a project can be saved, not a generic folder
        if (this instanceof Project == false) {
            return;
        }
        Project project = (Project) this;
        AbstractWriter writer = null;
        writer = project.createWriter();
        ProjectDOM.writeXml(project.getAbsolutePath() + "/" + Project.getProjectFileName(),
                writer.getDocument());

        // attach the data object after the write
        bindDataObject();

        // mark unmodified
		setModified(false);
    }

    /**
     * Finds the DataObject for the project.xml.
     */
    private void bindDataObject() {
        // Binding happens at most once; after a DataObject is kept, later calls do nothing.
        if (this.projectFileDataObject == null) {
            //
            // use a File including the project.xml
            // name; not just the directory.
            //
            File projectFile = new File(projectDescriptor.getName());
            File parentDirFile = null;
            if (projectFile.isAbsolute()) {
                //
                // use this as the complete path
                //
                parentDirFile = projectFile.getParentFile();
            } else {
                //
                // relative to the absolute path
                //
                projectFile = new File(getAbsolutePath()
                        + File.separator + projectFile.getName());
                parentDirFile = projectFile.getParentFile();
            }
            // When the directory does not exist yet the binding is skipped, and a later call (for
            // example after save) can try again.
            if (!parentDirFile.exists()) {
                return;
            }
            assert parentDirFile != null : "Path cant be null";
            // see if we can find data objects
            FileSystem fs = ProjectFileSystem.getDefault().mount(this, parentDirFile);
            // Refresh first so a project.xml written just before is visible to findResource.
            fs.refresh(true);
            FileObject fo = fs.findResource(projectFile.getName());
            if (fo != null) {
                try {
                    DataObject dobj = DataObject.find(fo);
                    // only keep it if it is a Project File Data Object
                    if (dobj instanceof ProjectFileDataObject) {
                        this.projectFileDataObject = (ProjectFileDataObject) dobj;
                    }
                } catch (Exception exc) {
                    // A failed lookup is only reported as informational, leaving the DataObject
                    // unbound.
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, exc);
                    ProjectUtil.println("DataObject.find exception: " + exc);
                }
            }
        }
    }

    public ProjectFileDataObject getProjectFileDataObject() {
        return this.projectFileDataObject;
    }

    /**
     * Without a bound DataObject the modified state is dropped, not stored here.
     */
    public void setModified(boolean modified) {
        //
        // push down modified to the DO of the project file
        //
        if (this.projectFileDataObject != null) {
            this.projectFileDataObject.setModified(modified);
        }
    }

    /**
     * Adds a profile to the ProjectFolder and notifies the project content
     * change listeners
     *
     */
    public void addProfile(Profile profile) {
        profiles.add(profile);
        setModified(true);
        fireContentAdded(new GenericItem[]{profile});
    }

    public Profile[] getProfiles() {
        return (Profile[]) profiles.toArray(new Profile[profiles.size()]);
    }

    /**
     * Scans the whole list without stopping, so with duplicate names the last match wins; returns
     * null when none matches.
     */
    public Profile getProfileByName(String name) {
        Profile profile = null;
        for (int i = 0; i < profiles.size(); i++) {
            Profile prof = (Profile) profiles.get(i);
            if (prof.getName().equals(name)) {
                profile = prof;
            }
        }
        return profile;
    }

    /**
     * Uses the "activeProfile" property, default "Debug", and stops at the first match, so with
     * duplicates the first wins, unlike getProfileByName.
     */
    public Profile getActiveProfile() {
        String activeProfileName = this.getProperty(
                "activeProfile", "Debug");

        Profile active = null;
        for (int i = 0; (active == null) && (i < profiles.size()); i++) {
            Profile profile = (Profile) profiles.get(i);
            if (profile.getName().equals(activeProfileName)) {
                active = profile;
            }
        }
        // Never returns null: with no profiles it makes a detached profile, otherwise it takes the
        // first one.
        if (active == null) {
            // make one so its not null...
            if (profiles.size() == 0) {
                //notice the new profile is not added to profiles
                active = new Profile(activeProfileName, this);
            } else {
                //active profile was not found; use the first one in the collection
                active = ((Profile) profiles.get(0));
            }
        }

        assert active != null : "Failure creating fallback profile";

        return active;
    }

    //--Expert
    /**
     * To be used by the importer; not end user methods
     * Integrate any of the Project additions(folders,files,references etc)
     * into the Project File Model.
     */
    public GenericFolder addProjectFolder(String parentDir, String name) {
        //
        // cant add root folder
        //
        if (parentDir == null) {
            ProjectUtil.println("addProjectFolder detected root object (skipped): " + name);
            return null;
        }
        GenericFolder folder = createSubFolders(this, parentDir, false);
        GenericFolder subfolder = null;
        if (folder != null) {
            subfolder = createSubFolders(folder, name, true);
        }
        if (subfolder != null) {
            setModified(true);
            fireContentAdded(new GenericItem[]{subfolder});
        }

        return subfolder;
    }

    /**
     * Import Expert Method
     * Add a project item to the project object model
     * @param parentFolder if null indicates root of project
     */
    public GenericItem addProjectItem(String parentFolder, String name) {
        //
        // cant add root, its a filename not a folder name
        //
        if (parentFolder == null) {
            ProjectUtil.println("addProjectItem detected root object (skipped): " + name);
            return null;
        }
        GenericFolder folder = createSubFolders(this, parentFolder, false);

        GenericItem file = null;
        if (folder != null) {
            file = createSubItem(folder, name, true);
        }
        if (file != null) {
            fireContentAdded(new GenericItem[]{file});
            setModified(true);
        }
        return file;
    }

    /**
     * Returns false when the folder or item is missing; the removed event is fired whenever the
     * item was found, even if deleteItem fails.
     */
    public boolean removeProjectItem(String parentFolder, String name) {
        boolean success = false;
        // try to use as folder path first
        GenericFolder folder = (GenericFolder) getItem(parentFolder);
        if (folder != null) {
            GenericItem file = null;
            file = folder.getItem(name);
            if (file != null) {
                success = folder.deleteItem(name);
                fireContentRemoved(new GenericItem[]{file});
                if (success) {
                    setModified(true);
                }
            }
        }
	return success;
    }

    /**
     * The rename event is fired only on success and carries the item with its old name.
     */
    public boolean renameProjectItem(String parentFolder, String oldName, String newName) {
        boolean success = false;
        // try to use as folder path first
        GenericFolder folder = (GenericFolder) getItem(parentFolder);
        if (folder != null) {
            GenericItem file = null;
            file = folder.getItem(oldName);
            if (file != null) {
                success = folder.renameItem(oldName, newName);
                if (success) {
                    setModified(true);
                    fireContentRenamed(new GenericItem[]{file}, new String[]{oldName});
                } else {
                    ProjectUtil.println("Cant find item for " + oldName);
                }
            }
        } else {
            ProjectUtil.println("Cant find folder for: " + parentFolder);
        }
        return success;
    }

    /**
     * Create the whole folder tree for the path in name.
     */
    private GenericFolder createSubFolders(GenericFolder folder, String name, boolean includeFile) {
        StringTokenizer st = new StringTokenizer(name, "/\\");
        GenericFolder parent = folder;
        GenericFolder current = null;
        while (st.hasMoreTokens()) {
            String tokenName = st.nextToken();
            current = null;
            Iterator iter = parent.getContents().iterator();
            while (iter.hasNext() && (current == null)) {
                GenericItem item = (GenericItem) iter.next();
                if (item.getName().equals(tokenName)) {
                    // matched by name; already exists
                    if ((includeFile == true) && !st.hasMoreTokens()) {
                        // its a file but already exists
                        return null;
                    }
                    if (item instanceof GenericFolder) {
                        current = (GenericFolder) item;
                        parent = current;
                        break;
                    } else {
                        // not a folder; but want a folder
                        return null;
                    }
                }
            }
            // not in tree; so add
            if (current == null) {
                ProjectUtil.println("Adding folder " + name + " to " + this);
                current = new GenericFolder(tokenName, parent);
                parent.addItem(current);
                parent = current;
            }
        }
        // current is the last folder in the tree
        return current;
    }

    /**
     * Utility method to find or create an item with the given name in
     * the parent folder.
     */
    private GenericItem createSubItem(GenericFolder parent, String name, boolean includeFile) {
        Iterator iter = parent.getContents().iterator();
        GenericItem current = null;
        while (iter.hasNext() && (current == null)) {
            GenericItem item = (GenericItem) iter.next();
            if (item.getName().equals(name)) {
                if (includeFile == true) {
                    return null;
                }
                current = item;
            }
        }
        // not in tree; so add
        if (current == null) {
            current = new GenericItem(name, parent);
            ProjectUtil.println("Adding item " + current + " to " + parent);
            parent.addItem(current);
        } else {
            ProjectUtil.println("Item already exists: " + current);
        }
        return current;
    }

    //
    // bridge support to nodes
    //
    public void addElement(ProjectElement element) {
        subElements.add(element);
    }

    public void removeElement(ProjectElement element) {
        subElements.remove(element);
    }

    public Collection getElements() {
        return subElements;
    }

    public void addProjectContentChangeListener(ProjectContentChangeListener listener) {
        listeners.add(ProjectContentChangeListener.class, listener);
    }

    public void removeProjectContentChangeListener(ProjectContentChangeListener listener) {
        listeners.remove(ProjectContentChangeListener.class, listener);
    }

    
    public void fireClassPathChanged(GenericItem items[]) {
	// Guaranteed to return a non-null array
	Object[] ls = listeners.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	ProjectContentChangeEvent pcce = null;
	// Listener list stores class/listener pairs, so steps of 2 from the end; one event object is
	// shared by all listeners.
	for (int i = ls.length - 2; i >= 0; i -= 2) {
	    if (ls[i] == ProjectContentChangeListener.class) {
		if (pcce == null) {
		    pcce = new ProjectContentChangeEvent(this, items);
		}
		((ProjectContentChangeListener) ls[i + 1]).classPathChanged(pcce);
	    }
	}
    }

    public void fireContentAdded(GenericItem items[]) {
        // Guaranteed to return a non-null array
        Object[] ls = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ProjectContentChangeEvent pcce = null;
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == ProjectContentChangeListener.class) {
                if (pcce == null) {
                    pcce = new ProjectContentChangeEvent(this, items);
                }
                ((ProjectContentChangeListener) ls[i + 1]).itemsAdded(pcce);
            }
        }
    }

    public void fireContentRemoved(GenericItem items[]) {
        // Guaranteed to return a non-null array
        Object[] ls = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ProjectContentChangeEvent pcce = null;
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == ProjectContentChangeListener.class) {
                if (pcce == null) {
                    pcce = new ProjectContentChangeEvent(this, items);
                }
                ((ProjectContentChangeListener) ls[i + 1]).itemsRemoved(pcce);
            }
        }
    }

    public void fireContentRenamed(GenericItem items[], String oldNames[]) {
        // Guaranteed to return a non-null array
        Object[] ls = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ProjectContentRenameEvent pcre = null;
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == ProjectContentChangeListener.class) {
                if (pcre == null) {
                    pcre = new ProjectContentRenameEvent(this, items, oldNames);
                }
                ((ProjectContentChangeListener) ls[i + 1]).itemsRenamed(pcre);
            }
        }
    }

    /**
     * Default gives no nodes; presumably subclasses supply them.
     */
    public Node[] createNodes(ProjectElement element) {
        return new Node[]{};
    }

    /**
     * Return arrays of nodes to be expanded.
     */
    public Node[] getExpandedNodes() {
	return new Node[]{};
    }

    /**
     * Empty method intended to open associated project windows.
     */
    public void openProjectElements(){

    }
}
