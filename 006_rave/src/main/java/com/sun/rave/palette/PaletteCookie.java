package com.sun.rave.palette;

import org.openide.nodes.Node;

/** What an editor offers the toolbox: the palettes to show while it is active, and the one to open. */
public interface PaletteCookie extends Node.Cookie {

    String[] getPaletteNames();

    String getActivePaletteName();
}
