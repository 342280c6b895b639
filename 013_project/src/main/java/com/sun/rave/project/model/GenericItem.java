package com.sun.rave.project.model;

import com.sun.rave.project.ProjectFileSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

/**
 * This class represents an item (folder or file) within a project.
 */
public class GenericItem {

    protected String name;
    protected GenericItem parent;
    protected Settings settings;
    protected String displayName;
    protected Node node;

    private CookieSet cookieSet;

    /**
     * Static: one list shared by every item, so these listeners hear property changes from all
     * items in all projects. The instance list below hears only this item.
     */
    private static EventListenerList listeners = new EventListenerList();
    private EventListenerList nonStaticListeners = new EventListenerList();

    private DataObject dobj;

    /**
     * Create a GenericItem instance with the given name.
     *
     * @param name The name of this GenericItem.
     */
    public GenericItem(String name, GenericItem p) {
        this.name = null;
        this.parent = null;

        settings = new Settings();
        displayName = null;
        node = null;
        cookieSet = null;

        this.name = name;
        this.parent = p;
    }

    /**
     * Set the name of this GenericItem.
     *
     * @param name The name of this GenericItem.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the name of this GenericItem.
     *
     * @return The name of this GenericItem.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the parent of this GenericItem.
     *
     * @param p The parent of this GenericItem.
     */
    public void setParent(GenericItem p) {
        parent = p;
    }

    /**
     * Get the parent of this GenericItem.
     *
     * @return The parent of this GenericItem.
     */
    public GenericItem getParent() {
        return parent;
    }

    /**
     * Returns a human-readable description of this GenericItem.
     *
     * @return A human-readable description of this GenericItem.
     */
    public String toString() {
        return getName() + " (" + super.toString() + ")";
    }

    /**
     * Get the properties associated with this GenericItem.
     *
     * @return The properties associated with this GenericItem.
     */
    public Properties getProperties() {
        return settings.getProperties();
    }

    /**
     * Set the user-visible name of this GenericItem.
     *
     * @param dn The user-visible name of this GenericItem.
     */
    public void setDisplayName(String dn) {
        // Any display name change, even to the same value, marks the owning ProjectFolder
        // modified; an item without one is just updated.
        displayName = dn;

        ProjectFolder pf = getProjectFolder();

        if (pf != null) {
            pf.setModified(true);
        }
    }

    /**
     * Get the user-visible name of this GenericItem.
     *
     * @return The user-visible name of this GenericItem.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Set a property value for this GenericItem.
     *
     * @param name The property name.
     * @param value The property value.
     */
    public void setProperty(String name, String value) {

        // Read before the store so events carry the previous value, which is null for a new
        // property.
        String oldValue = settings.getValue(name);

        // A null name or value throws IllegalStateException; use removeProperty to clear. Order:
        // store, mark modified, then notify the shared listeners before this item's own.
        if ((name != null) && (value != null)) {
            settings.setValue(name, value);

            ProjectFolder pf = getProjectFolder();

            if (pf != null) {
                pf.setModified(true);
            }

            // Fired even when value equals oldValue, since listeners are called directly with no
            // equality filter.
            firePropertyChange(this, name, oldValue, value);
            fireNonStaticPropertyChange(this, name, oldValue, value);
        } else {
            throw new IllegalStateException("Parameters cannot be null. name = "
                    + name + ", value = " + value);
        }
    }

    /**
     * Remove a property value from this GenericItem.
     *
     * @param name The property name.
     */
    public void removeProperty(String name) {

        String oldValue = settings.getValue(name);

        // Removing an absent property fires nothing and leaves the modified flag alone.
        if (oldValue != null) {
            settings.remove(name);

            ProjectFolder pf = getProjectFolder();

            if (pf != null) {
                pf.setModified(true);
            }

            firePropertyChange(this, name, oldValue, null);
            fireNonStaticPropertyChange(this, name, oldValue, null);
        }
    }

    /**
     * Get a property value from this GenericItem.
     *
     * @param name The property name.
     *
     * @return The property value, or null if it does not exist.
     */
    public String getProperty(String name) {
        return settings.getValue(name);
    }

    /**
     * Get a property value from this GenericItem.
     *
     * @param name The property name.
     * @param defaultValue The property default value to return if the property doesn't exist.
     *
     * @return The property value, or defaultValue if it does not exist.
     */
    public String getProperty(String name, String defaultValue) {
        return settings.getValue(name, defaultValue);
    }

    /**
     * Set the node that represents this GenericItem.
     *
     * @param n The node that represents this GenericItem.
     */
    public void setNode(Node n) {
        node = n;
    }

    /**
     * Get the node that represents this GenericItem.
     *
     * @return The node that represents this GenericItem.
     */
    public Node getNode() {
        return node;
    }

    /**
     * Checks if this GenericItem is a GenericFolder.
     *
     * @return true if this GenericItem is a GenericFolder; otherwise returns false.
     */
    public boolean isFolder() {
        return (this instanceof GenericFolder ? true : false);
    }

    /**
     * @param listener Adds the given PropertyChangeListener.
     *
     * @see javax.swing.event.ChangeListener
     */
    public final static synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // Static methods lock the class while the instance methods below lock the item, so the two
        // lists are guarded by different locks.
        listeners.add(PropertyChangeListener.class, listener);
    }

    /**
     * @param listener Removes the given PropertyChangeListener.
     *
     * @see javax.swing.event.ChangeListener
     */
    public final static synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.remove(PropertyChangeListener.class, listener);
    }

    /**
     * @param listener Adds the given PropertyChangeListener.
     *
     * @see javax.swing.event.ChangeListener
     */
    public final synchronized void addNonStaticPropertyChangeListener(PropertyChangeListener listener) {
        nonStaticListeners.add(PropertyChangeListener.class, listener);
    }

    /**
     * @param listener Removes the given PropertyChangeListener.
     *
     * @see javax.swing.event.ChangeListener
     */
    public final synchronized void removeNonStaticPropertyChangeListener(PropertyChangeListener listener) {
        nonStaticListeners.remove(PropertyChangeListener.class, listener);
    }

    public static synchronized void firePropertyChange(GenericItem source, String property,
            String oldValue, String newValue) {

        // The array holds pairs of listener class and listener; walking from the end notifies the
        // most recently added first. The event is built only if a listener exists, and listeners
        // run while the class lock is held.
        Object[] l = listeners.getListenerList();

        PropertyChangeEvent event = null;

        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == PropertyChangeListener.class) {
                if (event == null) {
                    event = new PropertyChangeEvent(source, property, oldValue, newValue);
                }
                ((PropertyChangeListener) l[i + 1]).propertyChange(event);
            }
        }
    }

    public synchronized void fireNonStaticPropertyChange(GenericItem source,
            String property, String oldValue, String newValue) {

        // Same pairing and order as above, under this item's lock.
        Object[] l = nonStaticListeners.getListenerList();

        PropertyChangeEvent event = null;

        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == PropertyChangeListener.class) {
                if (event == null) {
                    event = new PropertyChangeEvent(source, property, oldValue, newValue);
                }
                ((PropertyChangeListener) l[i + 1]).propertyChange(event);
            }
        }
    }

    /**
     * Does nothing.
     *
     * @param listener The given ChangeListener.
     */
    public static void addChangeListener(ChangeListener listener) {
    }

    /**
     * Does nothing.
     *
     * @param listener The given ChangeListener.
     */
    public static void removeChangeListener(ChangeListener listener) {
    }

    /**
     * Get a String representation of the absolute path of this GenericItem.
     *
     * @return A String representation of the absolute path of this GenericItem.
     */
    public String getAbsolutePath() {
        // Joins with "/" on every platform; an item with no parent throws NullPointerException
        // here unless a subclass overrides this.
        return parent.getAbsolutePath() + "/" + getName();
    }

    public String getRelativePath() {
        String path = null;

        // Example: a parent path of "" gives "src"; a parent of "src" gives "src/Foo.java", never
        // a leading slash. A null parent fails as in getAbsolutePath.
        String parentRelativePath = parent.getRelativePath();

        if (parentRelativePath.equals("")) {
            path = getName();
        } else {
            path = parentRelativePath + "/" + getName();
        }

        return path;
    }

    /**
     * Find the ProjectFolder instance that owns this GenericItem.
     *
     * @return The ProjectFolder instance that owns this GenericItem.
     */
    public ProjectFolder getProjectFolder() {
        // The base class ends the walk with null at the top; only an override can yield a folder.
        if (parent != null) {
            return parent.getProjectFolder();
        }

        return null;
    }

    /**
     * Find the Project instance that owns this GenericItem.
     *
     * @return The Project instance that owns this GenericItem.
     */
    public Project getProject() {
        Project p = null;

        ProjectFolder pf = getProjectFolder();

        if ((pf != null) && (pf instanceof Project)) {
            p = (Project) pf;
        }

        return p;
    }

    /**
     * Find the package root of this GenericItem.
     *
     * @return The package root of this GenericItem.
     */
    public GenericFolder getPackageRoot() {
        GenericFolder gf = null;

        // Only the presence of the packageRoot property matters, not its value.
        String root = getProperty("packageRoot");

        if (root == null) {

            // The topmost item counts as a package root even without the property and is cast to
            // GenericFolder.
            if (parent == null) {
                gf = (GenericFolder) this;
            } else {
                gf = parent.getPackageRoot();
            }
        } else {
            gf = (GenericFolder) this;
        }

        return gf;
    }

    /**
     * Find the package path of this GenericItem.
     *
     * @return The package path of this GenericItem.
     */
    public String getPackagePath() {
        String path = "";

        String root = getProperty("packageRoot");

        // Example: under "src" marked packageRoot, src/com/acme/Foo.java gives
        // "com/acme/Foo.java"; the root itself gives "".
        if (root == null) {

            if (parent == null) {
                path = "";
            } else {
                String parentPath = parent.getPackagePath();

                if (parentPath.equals("")) {
                    path = getName();
                } else {
                    path = parentPath + "/" + getName();
                }
            }
        } else {
            path = "";
        }

        return path;
    }

    /**
     * Find the package name of this GenericItem.
     *
     * @return The package name of this GenericItem.
     */
    public String getPackageName() {
        String packagePath = getPackagePath();

        String packageName = "";

        // Drops the last segment: "com/acme/Foo.java" gives "com.acme", folder "com/acme" gives
        // "com", and an item directly under the root gives "".
        int slashIndex = packagePath.lastIndexOf("/");

        if (slashIndex >= 0) {
            packageName = packagePath.substring(0, slashIndex);
        }

        packageName = packageName.replace('/', '.');

        return packageName;
    }

    public CookieSet getCookieSet() {
        // Created on first use without locking, so concurrent first calls may each build a set.
        if (cookieSet == null) {
            cookieSet = new CookieSet();
        }

        return cookieSet;
    }

    public Node.Cookie getCookie(Class type) {
        return getCookieSet().getCookie(type);
    }

    public DataObject getDataObject() {
        // Only a non-null result is cached; a failed lookup is retried on every call.
        if (dobj == null) {
            dobj = ProjectFileSystem.getInstance().findDataObject(this);
        }

        return dobj;
    }

    public FileObject getFileObject() {
        FileObject fo = null;

        DataObject dobj = getDataObject();

        if (dobj != null) {
            fo = dobj.getPrimaryFile();
        }

        return fo;
    }

    public boolean isUnder(GenericFolder folder) {
        boolean fIs = false;

        String thisRelPath = getRelativePath();
        String otherRelPath = folder.getRelativePath();

        // "" becomes an empty array rather than one empty segment, so the top folder has zero
        // segments.
        String[] thisDirs = (thisRelPath.length() > 0 ? thisRelPath.split("/") : new String[0]);
        String[] otherDirs = (otherRelPath.length() > 0 ? otherRelPath.split("/") : new String[0]);

        int i = 0;

        // Prefix test by segment: "src/ab" is not under "src/a", an item is under itself, and
        // every item is under a folder whose relative path is "".
        for (; i < otherDirs.length && i < thisDirs.length; i++) {
            if (!otherDirs[i].equals(thisDirs[i])) {
                break;
            }
        }

        if (i == otherDirs.length) {
            fIs = true;
        }

        return fIs;
    }

    public static GenericItem findItem(DataObject dobj) {
        return ProjectFileSystem.getInstance().findProjectItem(dobj);
    }
}
