package com.sun.rave.jsfsupp.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The design-time metadata of one component property. Values an entry does not set are null (or,
 * for the flags, false) so that an overlay changes only what it names.
 */
public class PropEntry {

    String name;
    String displayName;
    String description;
    String categoryName;
    String editorClassName;
    /**
     * The flags are Boolean rather than boolean, so null can mean unset. apply then keeps the
     * base's value instead of clearing it to false.
     */
    Boolean required;
    Boolean hidden;
    Boolean tagAttribute;
    Boolean bindable;
    List namedValues = new ArrayList();

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getEditorClassName() {
        return editorClassName;
    }

    public List getNamedValues() {
        return namedValues;
    }

    /**
     * An unset (null) flag reads as false.
     */
    public boolean isRequired() {
        return Boolean.TRUE.equals(required);
    }

    public boolean isHidden() {
        return Boolean.TRUE.equals(hidden);
    }

    public boolean isTagAttribute() {
        return Boolean.TRUE.equals(tagAttribute);
    }

    public boolean isBindable() {
        return Boolean.TRUE.equals(bindable);
    }

    /** Takes every value that <code>overlay</code> sets; its named values replace those of the same name. */
    void apply(PropEntry overlay) {
        // A field takes the overlay's value only when the overlay sets one, so an overlay can
        // never reset a value to null. The name is never taken from the overlay.
        displayName = overlay.displayName != null ? overlay.displayName : displayName;
        description = overlay.description != null ? overlay.description : description;
        categoryName = overlay.categoryName != null ? overlay.categoryName : categoryName;
        editorClassName = overlay.editorClassName != null ? overlay.editorClassName : editorClassName;
        required = overlay.required != null ? overlay.required : required;
        hidden = overlay.hidden != null ? overlay.hidden : hidden;
        tagAttribute = overlay.tagAttribute != null ? overlay.tagAttribute : tagAttribute;
        bindable = overlay.bindable != null ? overlay.bindable : bindable;
        ComponentEntry.putNamedValues(namedValues, overlay.namedValues);
    }
}
