package com.sun.rave.palette;

import java.awt.datatransfer.DataFlavor;

/** This class supports PaletteItem derived items as a DataFlavor.
 */
public class PaletteItemDataFlavor extends DataFlavor {

    public static final String HUMAN_NAME = "Rave Palette Item";

    /** Create a new instance
     */
    public PaletteItemDataFlavor() {
        // A JVM-local object reference flavor, so drags carry the PaletteItem itself only within
        // this VM.
        super("application/x-java-jvm-local-objectref; class="
          + "com.sun.rave.palette.PaletteItem", HUMAN_NAME);
    } //PaletteItemDataFlavor

    /** Check if this data flavor provided is equal
     *  @param other the other data flavor to check
     *  @return true if they match, false otherwise
     */
    public boolean equals(DataFlavor other) {
        // This overloads rather than overrides equals(Object); flavors match by presentable name
        // alone, and a null argument throws.
        return other.getHumanPresentableName().equals(HUMAN_NAME);
    } //equals

} //PaletteItemDataFlavor
