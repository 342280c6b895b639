package com.sun.rave.palette;

/** An editor whose palettes the toolbox shows; it is told which palette the user opened. */
public interface PaletteAware {

    String[] getPaletteNames();

    String getActivePaletteName();

    /**
     * Called with the name of the palette the user opened.
     */
    void setActivePaletteName(String name);
}
