package com.sun.rave.project.model;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents a generic folder within a project.
 */
public class GenericFolder extends GenericItem {

    private Settings settings;
    private String displayName;
    private Collection contents;

    /**
     * Create a GenericFolder instance with the given name.
     *
     * @param name The name of this GenericFolder.
     */
    public GenericFolder(String name, GenericItem p) {
        super(name, p);

        settings = new Settings();
        displayName = null;
        contents = null;

        // Vector is synchronized, so single add and remove calls from different threads do not
        // interleave.
        contents = new Vector(5); // Default initial size of 5.
    }

    /**
     * Add a GenericItem to the contents of this GenericFolder.
     *
     * @param item A GenericItem to be added.
     */
    public void addItem(GenericItem item) {
        contents.add(item);
    }

    /**
     * Get a Collection of GenericItems that contain the contents of this GenericFolder.
     *
     * @return A Collection of GenericItems.
     *
     * <b>Note:</b> returns a <i>copy</i> of the actual contents collection to
     * prevent attempts at concurrent modification of the collection.
     */
    public Collection getContents() {
        // Callers may add or delete items while iterating the returned copy without a
        // ConcurrentModificationException; changes to the copy do not reach this folder.
        return new Vector(contents);
    }

    /**
     * Get a Collection of GenericItems that contain the contents of the GenericFolder
     * specified.
     *
     * @param path The name of the GenericFolder.
     *
     * @return A Collection of GenericItems.
     */
    public Collection getContents(String path) {
        // Stays null, not empty, when the path is missing or names a file.
        Collection col = null;

        GenericItem item = getItem(path);

        if ((item != null) && (item instanceof GenericFolder)) {
            col = (((GenericFolder) item).getContents());
        }

        return col;
    }

    /**
     * Delete the GenericItem from this GenericFolder.
     *
     * @param item The item to delete.
     *
     * @return true if the item was deleted; otherwise false.
     */
    public boolean deleteItem(GenericItem item) {
        return contents.remove(item);
    }

    /**
     * Delete the GenericItem identified by "path" from this GenericFolder.
     *
     * @param path The path/name of the item to delete.
     *
     * @return true if the item was deleted; otherwise false.
     *
     * @see getItem()
     */
    public boolean deleteItem(String path) {
        // A path that resolves to nothing passes null to remove, which normally deletes nothing
        // and returns false.
        return contents.remove(getItem(path));
    }

    /**
     * Rename the item at path "path" to be named "restOfPath".
     */
    public boolean renameItem(String path, String restOfPath) {
        // Both the name and display name become restOfPath, and the display name change marks the
        // owning ProjectFolder modified. An empty path renames this folder itself.
        boolean renamed = false;

        GenericItem item = getItem(path);

        if (item != null) {
            item.setName(restOfPath);
            item.setDisplayName(restOfPath);

            renamed = true;
        }

        return renamed;
    }

    /**
     * Get the GenericItem identified by path.
     *
     * @param path This is a path to an item within this GenericFolder.
     *
     * @return The GenericItem specified by path; otherwise null.
     */
    public GenericItem getItem(String path) {
        // An empty path means this folder; a null path throws NullPointerException.
        if (path.equals("")) {
            return this;
        }

        // Either slash separates segments and empty segments are skipped, so "a//b" equals "a/b",
        // and a path made only of separators yields null.
        StringTokenizer st = new StringTokenizer(path, "/\\");

        GenericFolder folder = this;
        GenericItem item = null;

        while(st.hasMoreTokens()) {
            String token = st.nextToken();

            Collection contents = folder.getContents();

            item = null;

            Iterator iter = contents.iterator();

            while(iter.hasNext()) {
                GenericItem node = (GenericItem) iter.next();

                // With duplicate names the first match in insertion order wins.
                if (node.getName().equals(token)) {
                    item = node;
                    break;
                }
            }

            if (item == null) {
                return item;
            }

            // A file may only be the last segment: "Foo.java" returns it, "Foo.java/x" returns
            // null.
            if (!(item instanceof GenericFolder)) {

                // item cannot contain the rest of the path, so return null
                if (st.hasMoreTokens()) {
                    item = null;
                }

                return item;
            }

            folder = (GenericFolder) item;
        }

        return item;
    }

    /**
     * Find a GenericItem by its absolute path.
     *
     * @param path The absolute path to the item in its file system.
     *
     * @return The GenericItem, or null if it does not exist.
     */
    public GenericItem findByAbsolutePath(String path) {
        GenericItem item = null;

        String myPath = getAbsolutePath();
        // A plain string prefix test, not a comparison by segment.
        if (!path.startsWith(myPath)) {
            return item;
        }

        String restOfPath = path.substring(myPath.length());
        // Example: myPath "/p/src" and path "/p/src/a/B.java" leave "a/B.java". A leading slash
        // left unstripped is harmless because getItem skips empty segments; an exact match leaves
        // "" and returns this folder.
        if (restOfPath.length() > 0 && restOfPath.startsWith(File.separator)) {
            restOfPath = restOfPath.substring(1);
        }

        return getItem(restOfPath);
    }
}
