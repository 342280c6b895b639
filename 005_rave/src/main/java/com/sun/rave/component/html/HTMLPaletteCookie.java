/*
 * Gives the HTML page editor one shared palette description: a lazily created single instance that
 * lists three palette names and makes "JSFSTD" the active one.
 */
package com.sun.rave.component.html;

import com.sun.rave.palette.PaletteCookie;

public class HTMLPaletteCookie implements PaletteCookie{

    private static HTMLPaletteCookie instance;
    static boolean paletteInited = false;

    /** Creates a new instance of HTMLPaletteCookie */
    private HTMLPaletteCookie() {
    }

    public static HTMLPaletteCookie getInstance() {
        if (instance == null) {
            instance = new HTMLPaletteCookie();
        }
        return instance;
    }

    public String[] getPaletteNames() {
        if (!paletteInited) {
            paletteInited = true;
        }
        // A new array is built on each call, so callers can change the result without affecting
        // later calls.
        return new String [] {"JSFSTD", "JSFVC", "Advanced"}; //NOI18N
    }

    public String getActivePaletteName() {
        return "JSFSTD"; //NOI18N
    }

}
