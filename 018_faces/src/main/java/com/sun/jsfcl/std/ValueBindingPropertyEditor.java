package com.sun.jsfcl.std;

import java.beans.PropertyEditorSupport;

import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

/**
 * Edits a component property as text: a literal value or a value binding expression such as
 * <code>#{Page1.name}</code>. An empty text unsets the value.
 */
public class ValueBindingPropertyEditor extends PropertyEditorSupport {

    public String getAsText() {
        Object value = getValue();
        // A binding shows as its expression text, e.g. #{Page1.name}, not as its toString.
        if (value instanceof ValueBinding) {
            return ((ValueBinding) value).getExpressionString();
        }
        if (value instanceof MethodBinding) {
            return ((MethodBinding) value).getExpressionString();
        }
        return value == null ? "" : value.toString();
    }

    public void setAsText(String text) {
        // Stored as trimmed text; null or blank text stores null, which unsets the value.
        setValue(text == null || text.trim().length() == 0 ? null : text.trim());
    }
}
