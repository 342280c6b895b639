package com.sun.jsfcl.std;

import com.sun.beans2.CategoryDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.openide.util.NbBundle;

/**
 * The property sheet's categories. The display names come from this package's bundle.
 */
public class PropCategories {

    /**
     * Keyed by name and guarded by the class lock that getCategoryDescriptor takes.
     */
    private static final Map categories = new HashMap();

    /**
     * These must stay below the map: static fields initialize in order, and a null map here would
     * throw.
     */
    public static final CategoryDescriptor GENERAL = getCategoryDescriptor("General");
    public static final CategoryDescriptor APPEARANCE = getCategoryDescriptor("Appearance");
    public static final CategoryDescriptor DATA = getCategoryDescriptor("Data");
    public static final CategoryDescriptor EVENTS = getCategoryDescriptor("Events");
    public static final CategoryDescriptor JAVASCRIPT = getCategoryDescriptor("JavaScript");
    public static final CategoryDescriptor ADVANCED = getCategoryDescriptor("Advanced");
    public static final CategoryDescriptor INTERNAL = getCategoryDescriptor("Internal");

    /** The standard categories in sheet order; a new array each time. */
    public static CategoryDescriptor[] getDefaultCategoryDescriptors() {
        return new CategoryDescriptor[] {GENERAL, APPEARANCE, DATA, EVENTS, JAVASCRIPT, ADVANCED, INTERNAL};
    }

    /**
     * The category of that name; one not seen before is made, with the bundle's text for the
     * name when there is one, else the name itself.
     */
    public static synchronized CategoryDescriptor getCategoryDescriptor(String name) {
        CategoryDescriptor cd = (CategoryDescriptor) categories.get(name);
        if (cd == null) {
            String displayName;
            try {
                // The bundle key is "Category_" plus the name, e.g. Category_General.
                displayName = NbBundle.getMessage(PropCategories.class, "Category_" + name);
            } catch (java.util.MissingResourceException e) {
                displayName = name;
            }
            cd = new CategoryDescriptor(name, displayName);
            // Cached, so one name always gives back the same object.
            categories.put(name, cd);
        }
        return cd;
    }
}
