package com.sun.jsfcl.std.property;

/**
 * Edits a property whose value is a space separated list of values from reference data, such as
 * the style classes of an element.
 */
public class ChooseManyReferenceDataPropertyEditor extends ChooseOneReferenceDataPropertyEditor {

    public String getAsText() {
        return getValue() == null ? "" : getValue().toString();
    }

    public void setAsText(String text) {
        // Runs of whitespace become one space, e.g. "  a \t b " gives "a b"; blank text gives
        // null.
        String values = text == null ? "" : text.trim().replaceAll("\\s+", " ");
        setValue(values.length() == 0 ? null : values);
    }
}
