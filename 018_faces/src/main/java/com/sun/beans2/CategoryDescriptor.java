package com.sun.beans2;

/**
 * A group of properties in the property sheet. Properties name their group with the value
 * "category"; a bean descriptor lists its groups, in sheet order, under "propertyCategories".
 */
public class CategoryDescriptor {

    /**
     * The key that a property's "category" value names.
     */
    private String name;
    private String displayName;

    public CategoryDescriptor(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the display name, so a category printed by toString reads as its bundle text.
     */
    public String toString() {
        return displayName;
    }
}
