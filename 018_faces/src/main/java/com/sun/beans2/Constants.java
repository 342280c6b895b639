/*
 * Holds the string keys of design-time descriptor values, grouped by the kind of descriptor they
 * go on, and the int flags for how a component may be resized; no state, no logic.
 */
package com.sun.beans2;

/**
 * The names of the design-time values that bean infos set on their descriptors.
 */
public class Constants {

    public static class BeanDescriptor {
        public static final String TAGLIB_URI = "taglibUri";
        public static final String TAG_NAME = "tagName";
        public static final String INSTANCE_NAME = "instanceName";
        public static final String RESIZE_CONSTRAINTS = "resizeConstraints";
        public static final String TEXT_NODE_PROPERTY = "textNodeProperty";
        public static final String MARKUP_SECTION = "markupSection";
        public static final String IS_CONTAINER = "isContainer";
        public static final String TRAY_COMPONENT = "trayComponent";
        public static final String PROPERTY_CATEGORIES = "propertyCategories";
        public static final String FACET_DESCRIPTORS = "facetDescriptors";
    }

    /** The ways a component may be resized in the designer (RESIZE_CONSTRAINTS). */
    public static class ResizeConstraints {
        public static final int NONE = 0;
        public static final int HORIZONTAL = 1;
        public static final int VERTICAL = 2;
        /**
         * ANY joins both bit flags, 1 | 2 = 3, so a test such as (c & HORIZONTAL) != 0 holds for
         * ANY as well as for HORIZONTAL.
         */
        public static final int ANY = HORIZONTAL | VERTICAL;
    }

    /**
     * Keys read from a property descriptor: CATEGORY names its sheet group, ATTRIBUTE_DESCRIPTOR
     * holds the markup attribute it is written to.
     */
    public static class PropertyDescriptor {
        public static final String CATEGORY = "category";
        public static final String ATTRIBUTE_DESCRIPTOR = "attributeDescriptor";
    }
}
