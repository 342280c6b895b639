package com.sun.rave.toolbox;

import java.awt.datatransfer.Transferable;

/** A palette item's button. */
public class PaletteItemButton {
    /** What was copied or cut last, for a paste onto the palette without going through the clipboard. */
    public static Transferable mostRecentTransferable;
}
