package com.sun.beans2;

/**
 * Describes the markup attribute that a bean property is written to: its name, whether the tag
 * requires it, its default value and whether its value may be a binding expression. A property
 * descriptor carries one under the key "attributeDescriptor".
 */
public class AttributeDescriptor {

    private String name;
    private boolean required;
    private String[] enumeration;
    private boolean bindable;
    private String defaultValue;

    /**
     * Not required, any value allowed, not bindable and with no default value.
     */
    public AttributeDescriptor(String name) {
        this.name = name;
    }

    /**
     * @param enumeration the values the attribute may take, or null for any value
     */
    public AttributeDescriptor(String name, boolean required, String[] enumeration, boolean bindable) {
        this.name = name;
        this.required = required;
        // Stored as given, so later changes to the caller's array show here.
        this.enumeration = enumeration;
        this.bindable = bindable;
    }

    public String getName() {
        return name;
    }

    public boolean isBindable() {
        return bindable;
    }

    public void setBindable(boolean bindable) {
        this.bindable = bindable;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
