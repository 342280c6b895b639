package com.sun.rave.palette;

import com.sun.beans2.live.LiveBean;

import javax.swing.ImageIcon;

/** The base class used for all palette items. Other palette items add extra
 *  data as needed to complete the palette item definition.
 */
public class PaletteItem {

    /** An empty array of PaletteItems, useful for returning when there are no
     *  items to return
     */
    public static final PaletteItem[] EMPTY_ARRAY = new PaletteItem[0];

    /** Used to indicate an unknown palette item */
    public static final String UNKNOWN = "unknown";

    /** The html/jsp snippet &lt;SNIPPET&gt; type */
    public static final String SNIPPET = "snippet";

    /** The html fragment &lt;HTML_FRAGMENT&gt; type */
    public static final String HTML_FRAGMENT = "htmlFragment";

    /** The jsp fragment &lt;HTML_FRAGMENT&gt; type */
    public static final String JSP_FRAGMENT = "jspFragment";

    /** The bean &lt;BEAN&gt; type */
    public static final String BEAN = "bean";

    /** The name identifying the palette item */
    private String name;

    /** The label used to show the item in the palette */
    private String displayName;

    /** The shorty description that will be used as toolip hint when the cursor
     *  hovers over  this component in the palette
     */
    protected String tooltip;

    /** The context help id to be used when the help key is explicitly requested */
    private String helpId;

    /** The context help id to be used for the item's properties */
    private String propertiesHelpId;

    /** The icon used to draw this palette item */
    private ImageIcon imgIcon;

    /** Indication of whether this palette item is a custom palette item */
    private boolean custom = false;

    /** Indication that this component is user defined */
    private boolean userDefined = false;

    /** JarName associated with this Component */
    private String jarName;

    /** The default icon for a palette item, in case none other is supplied */
    private static ImageIcon defaultIcon;

    /** Create an empty PaletteItem that is not added to the palette registry.
     */
    protected PaletteItem() {
    } //PaletteItem

    /** Create a new PaletteItem and adds it to the master palette item list.
     *  By using the name as the display label and a null icon, we have a
     *  valid object.
     *  @param name the name of the palette item
     */
    public PaletteItem(String name) {
        // Delegates so the item is registered as soon as the name is non-null.
        this(name, name, null);
    } //PaletteItem

    /** Create a new PaletteItem and adds it to the master palette item list.
     *  By using a null icon, we have a valid object.
     *  @param name the name of the palette item
     *  @param displayName the display label of the palette item
     */
    public PaletteItem(String name, String displayName) {
        this(name, displayName, null);
    } //PaletteItem

    /** Create a new PaletteItem and adds it to the master palette item list.
     *  @param name the name of the palette item
     *  @param displayName the display label of the palette item
     *  @param imgIcon the icon to use to draw this palette item
     */
    public PaletteItem(String name, String displayName, ImageIcon imgIcon) {
        // Fields are set before registration so the registry sees a complete item, though subclass
        // fields are not yet initialized at that point.
        this.name = name;
        this.displayName = displayName;
        this.imgIcon = imgIcon;
        // A null icon always becomes the shared default, so getIcon is non-null right after
        // construction unless setIcon(null) is later called.
        if(this.imgIcon == null)
            this.imgIcon = getDefaultIcon();
        // name may be null, if so do not add
        if (name != null) {
            PaletteRegistry registry = PaletteRegistry.getInstance();
            registry.addPaletteItem(this);
        }
    } //PaletteItem

    /** Set the palette item's name
     *  @param name the palette item's name
     */
    public void setName(String name) {
        // Changing the name after registration does not re-register the item.
        this.name = name;
    } //setName

    /** Return the palette item's name
     *  @return the palette item's name
     */
    public String getName() {
        return name;
    } //getName

    /** Set the palette item's displayName
     *  @param displayName the palette item's display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    } //setDisplayName

    /** Return the palette item's displayName
     *  @return the palette item's display name
     */
    public String getDisplayName() {
        return displayName;
    } //getDisplayName

    /**
     * Return the palette's item's tooltip
     *
     * @return the palette's item's tooltip
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Set the palette's item's tooltip
     * 
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /** Set the ImageIcon for this palette item
     *  @param imgIcon the ImageIcon
     */
    public void setIcon(ImageIcon imgIcon) {
        this.imgIcon = imgIcon;
    } //setIcon

    /** Return the ImageIcon for this palette item
     *  @return the ImageIcon for this palette item
     */
    public ImageIcon getIcon() {
        return imgIcon;
    } //getIcon

    /**
     * Return the helpId for this palette item
     *
     * @return the helpId for this palette item
     */
    public String getHelpId() {
        return helpId;
    } //getHelpId

    /**
     * Set the helpId for this palette item
     *
     * @param helpId the helpId for this palette item
     */
    public void setHelpId(String helpId) {
        this.helpId = helpId;
    } //setHelpId

    /**
     * Annotate a newly created bean; does nothing by default
     *
     * @param bean the created bean
     */
    public void annotateCreate(LiveBean bean) {}

    /**
     * Set the custom flag for the palette item
     *
     * @param customFlag true if this palette item is a custom palette item
     */
    public void setCustom(boolean customFlag) {
        this.custom = customFlag;
    } //setCustom

    /**
     * Return the custom flag for the palette item
     *
     * @return true if this palette item is a custom palette item
     */
    public boolean isCustom() {
        return custom;
    } //isCustom

    /******************************************
     * User defined related methods           *
     ******************************************/

    /**
     * Set the userDefined flag for the palette item
     *
     * @param userDefinedFlag true if this palette item is a user defined palette item
     */
    public void setUserDefined(boolean userDefinedFlag) {
        this.userDefined = userDefinedFlag;
    } //setUserDefined


    /**
     * Return the userDefined flag for the palette item
     *
     * @return true if this palette item is a user defined palette item
     */
    public boolean isUserDefined() {
        return userDefined;
    } //isUserDefined

    /**
     * Set the JarName for this palette item.
     * Only valid if this component is a userDefined Component.
     *
     * @param jarName Jar Name for this component.
     */
    public void setJarName(String jarName) {
        this.jarName = jarName;
    }

    /**
     * Return the JarName for this palette item
     * Only valid it if is a user defined component
     * @return the jarName
     */
    public String getJarName() {
        return jarName;
    }


    /** Obtain a string version of this palette item
     *  @return the classname plus name and displayName of this item
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        sb.append(getClass().getName());
        sb.append(": ");
        sb.append(name);
        sb.append(",");
        sb.append(displayName);
        sb.append("]");
        return sb.toString();
    } //toString

    /** Return the default icon that should be used for a PaletteItem, in case
     *  none is provided when you create one. This is used internally.
     *  @return a non-null ImageIcon to be used as the default icon
     */
    public static ImageIcon getDefaultIcon() {
        // Lazy and unsynchronized; the icon is shared by all items that use the default.
        if(defaultIcon == null) {
            defaultIcon = new ImageIcon(PaletteItem.class.getResource(
              "/com/sun/rave/toolbox/resources/custom_component.png"));
        }
        return defaultIcon;
    } //getDefaultIcon

    /**
     * Return the propertiesHelpId for this palette item
     *
     * @return the propertiesHelpId for this palette item
     */
    public String getPropertiesHelpId() {
        return propertiesHelpId;
    } //getPropertiesHelpId

    /**
     * Set the propertiesHelpId for this palette item
     *
     * @param propertiesHelpId the propertiesHelpId for this palette item
     */
    public void setPropertiesHelpId(String propertiesHelpId) {
        this.propertiesHelpId = propertiesHelpId;
    } //setPropertiesHelpId
}
