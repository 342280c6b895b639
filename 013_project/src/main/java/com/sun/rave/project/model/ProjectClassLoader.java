package com.sun.rave.project.model;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class loader of a project: its package roots, the built classes and the jars of its
 * references. URLs can be appended and removed while the project is open; a removal takes
 * effect in the class loaders made after it (see Project.getClassLoader(ClassLoader)).
 */
public class ProjectClassLoader extends URLClassLoader {

    /**
     * Mirrors the URLs given to addURL, in order and without duplicates, because URLClassLoader
     * can neither remove a URL nor report a changed path.
     */
    private final List urls = new ArrayList();

    public ProjectClassLoader(ClassLoader parent) {
        super(new URL[0], parent);
    }

    /**
     * Add a URL (a directory or jar) to the search path; a URL already present is not added
     * twice.
     */
    public synchronized void appendURL(URL url) {
        // URL.equals decides what counts as a duplicate.
        if (!urls.contains(url)) {
            urls.add(url);
            addURL(url);
        }
    }

    /**
     * Remove a URL from the search path.
     */
    public synchronized void removeURL(URL url) {
        // Only the list forgets the URL: this loader still searches it, while getURLs stops
        // reporting it.
        urls.remove(url);
    }

    /**
     * The current search path, in the order the URLs were appended.
     */
    public synchronized URL[] getURLs() {
        // Reports the list, not the superclass's search path, so removed URLs are left out.
        return (URL[]) urls.toArray(new URL[urls.size()]);
    }

    public String toString() {
        return "ProjectClassLoader" + Arrays.asList(getURLs());
    }
}
