package com.sun.rave.palette;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.openide.util.MapFormat;

/** The Palette item class that stores an html fragment to be dropped on the
 *  page.
 */
public class HtmlFragmentPaletteItem extends PaletteItem {

    /** The default icon for an html fragment, in case none other is supplied */
    private static ImageIcon defaultIcon;

    public static final String NONE = "none";

    public static final String NAVIGATION = "navigation";

    public static final String HEADER = "header";

    public static final String FOOTER = "footer";

    /** The html fragment text to be added when this palette item is dropped */
    private String text;

    /** Where to constrain this fragment when added  */
    private String constraint = NONE;

    /** Create a new HtmlFragmentPaletteItem. It is constructed with the
     *  fragment's text and placed into the palette registry so that the
     *  registry contains a current list of what is available.
     *  @param name the name of the html fragment palette item
     *  @param displayName the display label of the palette item
     *  @param text the html fragment's text
     *  @param constraint one of the html fragment constraint types, one of
     *  {NONE, NAVIGATION, HEADER, FOOTER}.
     */
    public HtmlFragmentPaletteItem(String name, String displayName, String text, String constraint) {
        super(name, displayName, getDefaultIcon());

        // Macros are expanded only when a brace is present, e.g. "{userdir}{/}x" becomes the user
        // directory, the platform separator and "x".
        if(text.indexOf('{') != -1) {
            Map macros = new HashMap(6);
            macros.put("userdir", System.getProperty("netbeans.user"));
            macros.put("idedir", System.getProperty("netbeans.home"));
            macros.put("/", File.separator);
            // MapFormat may leave unknown keys unexpanded; only userdir, idedir and "/" are
            // defined.
            this.text = new MapFormat(macros).format(text);

        } else {
            this.text = text;
        }
        // The constraint is stored as given; a null argument replaces the NONE default.
        this.constraint = constraint;
    }

    /** Return the html fragment content */
    public String getFragment() {
        return text;
    } //getFragment

    /** Return the constraint for this html fragment */
    public String getConstraint() {
        return constraint;
    } //getConstraint

    /** Return the default icon that should be used for a HtmlFragment, in case
     *  none is provided when you create one. This is used internally.
     *  @return a non-null ImageIcon to be used as the default icon
     */
    public static ImageIcon getDefaultIcon() {
        // Lazy and unsynchronized; a concurrent first call may create two equivalent icons.
        if(defaultIcon == null) {
            defaultIcon = new ImageIcon(HtmlFragmentPaletteItem.class.getResource(
              "/com/sun/rave/toolbox/resources/html_fragment.gif"));
        }
        return defaultIcon;
    } //getDefaultIcon
}
