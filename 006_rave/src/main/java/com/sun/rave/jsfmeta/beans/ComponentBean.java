package com.sun.rave.jsfmeta.beans;

import java.util.ArrayList;
import java.util.List;

/** A component of a JSF configuration: its type, class and display names by language. */
public class ComponentBean {
    private final String componentType;
    private final String componentClass;
    /**
     * Kept in the order added. A language may occur more than once, and getDisplayName returns the
     * first one.
     */
    private final List<DisplayNameBean> displayNames = new ArrayList<DisplayNameBean>();

    public ComponentBean(String componentType, String componentClass) {
        this.componentType = componentType;
        this.componentClass = componentClass;
    }

    public String getComponentType() {
        return componentType;
    }

    public String getComponentClass() {
        return componentClass;
    }

    public void addDisplayName(DisplayNameBean displayName) {
        displayNames.add(displayName);
    }

    /** The display name in the language ("" for the one without a language), or null. */
    public DisplayNameBean getDisplayName(String lang) {
        for (DisplayNameBean name : displayNames) {
            // A null lang matches nothing, so the result is then null.
            if (name.getLang().equals(lang)) {
                return name;
            }
        }
        return null;
    }
}
