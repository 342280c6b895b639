package com.sun.rave.project.model;

import com.sun.rave.project.ProjectFileSystem;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;

import org.openide.ErrorManager;

/**
 * A project: the root folder of a project's item tree, with its folder on disk, its type, its
 * references, package roots and class loader.
 *
 * On disk a project is a folder holding the project file ({@link #getProjectFileName()}, in
 * the project data folder), the sources under {@link #getSourceRoot()}, and the build and
 * dist folders that a build makes.
 */
public class Project extends ProjectFolder {

    private static final String PROJECT_DATA_ROOT = "project-data";
    /**
     * Relative to the project folder: project-data/project.prj.
     */
    private static final String PROJECT_FILE = PROJECT_DATA_ROOT + "/project.prj";
    /**
     * Relative to the project folder: project-data/lib/references.
     */
    private static final String REFERENCES_ROOT = PROJECT_DATA_ROOT + "/lib/references";
    private static final String BUILD_FILE = "build.xml";

    /**
     * Null until setAbsolutePath; every derived path builds on this one.
     */
    private String absolutePath = null;
    private String typeName = null;
    private boolean forceCleanBuild = false;
    /**
     * Keeps order; updateReference puts the new reference in the old one's place.
     */
    private final ArrayList references = new ArrayList(3);
    private final ArrayList packageRoots = new ArrayList(3);
    private ProjectClassLoader classLoader = null;

    public Project(String name, GenericItem parent) {
        super(name, parent);
    }

    /**
     * Path of the project file, relative to the project folder.
     */
    public static String getProjectFileName() {
        return PROJECT_FILE;
    }

    /**
     * The folder, relative to the project folder, that holds the project file and the other
     * files the IDE keeps for the project.
     */
    public static String getProjectDataRoot() {
        return PROJECT_DATA_ROOT;
    }

    /**
     * The folder, relative to the project folder, of the project's library definitions.
     */
    public static String getReferencesRoot() {
        return REFERENCES_ROOT;
    }

    /**
     * The Ant build file, relative to the project folder.
     */
    public static String getBuildFile() {
        return BUILD_FILE;
    }

    /**
     * True if the folder holds a project file.
     */
    public static boolean isProjectRootFolder(File folder) {
        // Only a regular file counts; a folder named project.prj does not.
        return folder != null && new File(folder, PROJECT_FILE).isFile();
    }

    /**
     * The first of stub1, stub2, ... that does not yet exist in the folder parentDir.
     */
    public static String findAvailableProjectName(String parentDir, String stub) {
        // Counts from 1 and stops at the first free name: with App1 and App2 present, stub "App"
        // gives "App3".
        for (int i = 1;; i++) {
            String name = stub + i;
            if (!new File(parentDir, name).exists()) {
                return name;
            }
        }
    }

    public void setAbsolutePath(String path) {
        absolutePath = path;
    }

    /**
     * The project folder.
     */
    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * The absolute path of a path relative to the project folder.
     */
    public String getAbsolutePath(String relativePath) {
        // Always joins with '/': folder /work/App and "dist/App.war" give /work/App/dist/App.war.
        return getAbsolutePath() + "/" + relativePath;
    }

    public String getRelativePath() {
        // The project is the root of its tree, so its own relative path is empty.
        return "";
    }

    public ProjectFolder getProjectFolder() {
        return this;
    }

    /**
     * The name shown for a project is its name.
     */
    public String getDisplayName() {
        return getName();
    }

    public void setType(String type) {
        typeName = type;
    }

    /**
     * The project type, or null for a type this IDE does not know.
     */
    public ProjectType getType() {
        // Any other type name, null included, gives null.
        return ProjectType.WEBAPP.getName().equals(typeName) ? ProjectType.WEBAPP : null;
    }

    public String getIconBase() {
        return "com/sun/rave/project/resources/webapp";
    }

    /** The source folder, relative to the project folder. */
    public String getSourceRoot() {
        return "src";
    }

    /** The package root of the project's own Java sources, relative to the project folder. */
    public String getDefaultPackageRoot() {
        return getSourceRoot() + "/java";
    }

    /** The folder the build writes the web application to, relative to the project folder. */
    public String getBuildRoot() {
        return "build";
    }

    /** The folder the build writes the archive to, relative to the project folder. */
    public String getDistRoot() {
        return "dist";
    }

    public AbstractWriter createWriter() {
        return new ProjectWriter(this);
    }

    public void setForceCleanBuild(boolean force) {
        forceCleanBuild = force;
    }

    /**
     * True when a change (such as to the references) needs the next build to clean first.
     */
    public boolean forceCleanBuild() {
        return forceCleanBuild;
    }

    public Reference[] getReferences() {
        return (Reference[]) references.toArray(new Reference[references.size()]);
    }

    /**
     * Add a reference; the design-time class paths of a library go on the class loader.
     */
    public void addReference(Reference ref) {
        // Adding a reference already present does nothing and fires no events.
        if (references.contains(ref)) {
            return;
        }
        // The parent is set before listeners hear of the new reference.
        ref.setParent(this);
        references.add(ref);
        appendClassPaths(ref);
        // Unlike an update or removal, adding does not force a clean build.
        setModified(true);
        fireContentAdded(new GenericItem[] {ref});
        fireClassPathChanged(new GenericItem[] {this});
    }

    /**
     * Put newRef in the place of oldRef.
     */
    public void updateReference(Reference oldRef, Reference newRef) {
        int index = references.indexOf(oldRef);
        if (index < 0) {
            // An oldRef that is not present is treated as a plain add of newRef.
            addReference(newRef);
            return;
        }
        // Old paths go off the loader before the new ones go on, so a path both share ends up on
        // it again.
        removeClassPaths(oldRef);
        // Swapping or removing a reference makes the next build clean first (see
        // ExecuteProjectAction).
        setForceCleanBuild(true);
        newRef.setParent(this);
        references.set(index, newRef);
        appendClassPaths(newRef);
        setModified(true);
        fireContentRemoved(new GenericItem[] {oldRef});
        fireContentAdded(new GenericItem[] {newRef});
        fireClassPathChanged(new GenericItem[] {this});
    }

    /**
     * Remove a reference from the project; its definition file stays.
     */
    public void removeReference(Reference ref) {
        // A reference that is not present is ignored and fires no events.
        if (!references.remove(ref)) {
            return;
        }
        removeClassPaths(ref);
        setForceCleanBuild(true);
        setModified(true);
        fireContentRemoved(new GenericItem[] {ref});
        fireClassPathChanged(new GenericItem[] {this});
    }

    private void removeClassPaths(Reference ref) {
        if (!(ref instanceof LibraryReference)) {
            return;
        }
        // Every class path is removed, while appendClassPaths added only those marked
        // ACTION_CLASSPATH.
        SymbolicPath[] paths = ((LibraryReference) ref).getClassPaths();
        for (int i = 0; i < paths.length; i++) {
            try {
                getProjectClassLoader().removeURL(new File(paths[i].getResolvedPath(this)).toURI().toURL());
            } catch (Exception e) {
                // A path that fails is logged and the rest are still removed.
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            }
        }
    }

    private void appendClassPaths(Reference ref) {
        if (!(ref instanceof LibraryReference)) {
            return;
        }
        SymbolicPath[] paths = ((LibraryReference) ref).getClassPaths();
        for (int i = 0; i < paths.length; i++) {
            if (LibraryReference.isPathAction(paths[i], LibraryReference.ACTION_CLASSPATH)) {
                try {
                    getProjectClassLoader().appendURL(new File(paths[i].getResolvedPath(this)).toURI().toURL());
                } catch (Exception e) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                }
            }
        }
    }

    /**
     * Add a package root and put it on the class path.
     */
    public void addPackageRoot(PackageRoot root) {
        // Duplicates are not checked, unlike references.
        packageRoots.add(root);
        root.addToClassPath(this);
    }

    /**
     * The project's class loader (a ProjectClassLoader).
     */
    public ClassLoader getClassLoader() {
        return getProjectClassLoader();
    }

    /**
     * Synchronized so two threads cannot each create a loader.
     */
    public synchronized ProjectClassLoader getProjectClassLoader() {
        if (classLoader == null) {
            // Its parent is the loader of this module.
            classLoader = new ProjectClassLoader(Project.class.getClassLoader());
        }
        return classLoader;
    }

    /**
     * A new class loader over the project's current class path with the given parent, so that
     * classes are loaded afresh after the class path or the built classes change.
     */
    public ClassLoader getClassLoader(ClassLoader parent) {
        // Takes the URLs as they are now; paths added later do not reach the returned loader.
        URL[] urls = getProjectClassLoader().getURLs();
        return new URLClassLoader(urls, parent);
    }

    /**
     * Called once the project is read or made: mounts the project folder and every folder
     * marked as a package root, which also puts them on the class loader.
     */
    public void validate() {
        File root = new File(getAbsolutePath());
        // The project folder is mounted only when it exists as a folder.
        if (root.isDirectory()) {
            ProjectFileSystem.getDefault().mount(this, root);
        }
        mountPackageRoots(this);
    }

    private void mountPackageRoots(GenericFolder folder) {
        Iterator it = folder.getContents().iterator();
        while (it.hasNext()) {
            Object item = it.next();
            // References are folders in the tree but are never searched for package roots.
            if (item instanceof GenericFolder && !(item instanceof Reference)) {
                GenericFolder sub = (GenericFolder) item;
                File dir = new File(sub.getAbsolutePath());
                // The property must be exactly "true".
                if ("true".equals(sub.getProperty("packageRoot")) && dir.isDirectory()) {
                    ProjectFileSystem.getDefault().mount(this, dir);
                }
                // Recurses into every subfolder, so a package root inside another one is mounted
                // as well.
                mountPackageRoots(sub);
            }
        }
    }

    /**
     * Give the project a new name. Its folder is not moved (see ProjectManager.renameProject).
     */
    public void rename(String newName) {
        // Only the name changes here; the folder on disk is untouched.
        setName(newName);
        setProperty("displayName", newName);
        if (getDescriptor() != null) {
            // A project without a descriptor only gets the name and property.
            getDescriptor().setDisplayName(newName);
        }
        setModified(true);
        // Fired last, once name, display name and modified flag are all set.
        Portfolio.fireProjectRenamed(this);
    }
}
