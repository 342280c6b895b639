package com.sun.rave.jsfsupp.parser;

/**
 * A component read from a component config file: its tag and the design-time metadata of its
 * entry.
 */
public class ComponentInfo {

    /**
     * Shared empty result, so callers need not allocate one.
     */
    public static final ComponentInfo[] EMPTY_ARRAY = new ComponentInfo[0];

    private ComponentEntry componentEntry;
    private String taglibUri;
    private String tagName;
    private String displayName;
    private String description;

    public ComponentInfo(ComponentEntry componentEntry, String taglibUri, String tagName, String displayName, String description) {
        this.componentEntry = componentEntry;
        this.taglibUri = taglibUri;
        this.tagName = tagName;
        this.displayName = displayName;
        this.description = description;
    }

    public ComponentEntry getComponentEntry() {
        return componentEntry;
    }

    /** The component class's name without its package, e.g. "HtmlInputText". */
    public String getComponentClassSuffix() {
        String clazz = componentEntry.getClazz();
        // Needs the entry's class; a null class throws NullPointerException. With no dot,
        // lastIndexOf gives -1 and the whole name is returned.
        return clazz.substring(clazz.lastIndexOf('.') + 1);
    }

    /** The component class's package, or null for the default package. */
    public String getPackageName() {
        String clazz = componentEntry.getClazz();
        int dot = clazz.lastIndexOf('.');
        // E.g. "a.b.Foo" gives "a.b", and "Foo" gives null.
        return dot < 0 ? null : clazz.substring(0, dot);
    }

    public String getTaglibUri() {
        return taglibUri;
    }

    public String getTagName() {
        return tagName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
