package com.sun.rave.palette;

import java.util.LinkedHashMap;
import java.util.Map;

/** The palette items of the IDE, by name. */
public class PaletteRegistry {
    private static PaletteRegistry instance;
    private final Map<String, PaletteItem> items = new LinkedHashMap<String, PaletteItem>();

    public static synchronized PaletteRegistry getInstance() {
        if (instance == null) {
            instance = new PaletteRegistry();
        }
        return instance;
    }

    public synchronized void addPaletteItem(PaletteItem item) {
        items.put(item.getName(), item);
    }
}
