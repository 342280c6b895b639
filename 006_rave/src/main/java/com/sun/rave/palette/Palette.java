package com.sun.rave.palette;

import java.util.ArrayList;
import java.util.List;

/** A palette of the toolbox: a name, a label and the names of its items, in order; shown sorted by label on request. */
public class Palette {
    private final String name;
    private final String displayName;
    /**
     * The list allows a name twice. PaletteRegistry.read checks hasItem before adding.
     */
    private final List<String> items = new ArrayList<String>();
    /**
     * Not guarded by the lock that guards items.
     */
    private boolean sorted;

    public Palette(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The names of the items, which the registry's getPaletteItem finds. */
    public synchronized String[] getItems() {
        // A copy, safe to use while other threads add or remove items.
        return items.toArray(new String[items.size()]);
    }

    public synchronized void addItem(String itemName) {
        items.add(itemName);
    }

    public synchronized void removeItem(String itemName) {
        // Removes only the first occurrence of the name.
        items.remove(itemName);
    }

    public synchronized boolean hasItem(String itemName) {
        return items.contains(itemName);
    }

    public boolean isSorted() {
        return sorted;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }
}
