package com.sun.rave.palette;

import java.util.ArrayList;
import java.util.List;
import javax.swing.ImageIcon;

/** Several palette items that are dropped together, e.g. what a copied database table gives. */
public class PaletteItemSet extends PaletteItem {
    /**
     * Dropped in the order added. The set itself is a palette item with its own name.
     */
    private final List<PaletteItem> items = new ArrayList<PaletteItem>();

    public PaletteItemSet(String name, String displayName, ImageIcon imgIcon) {
        super(name, displayName, imgIcon);
    }

    public void addItem(PaletteItem item) {
        items.add(item);
    }

    public PaletteItem[] getItems() {
        return items.toArray(new PaletteItem[items.size()]);
    }
}
