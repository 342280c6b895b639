package com.sun.rave.project.ui;

import com.sun.rave.project.settings.panels.ProjConfigLocale;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Base of the property editors of the project's locale and encoding properties. The text form
 * is the property's string; the custom editor is the locale and encoding panel, which
 * subclasses create in getValue() and then read their value from.
 */
public abstract class BaseL10NPopertyEditor extends PropertyEditorSupport {

    /** The locale panel, made by the subclass on its first getValue(). */
    protected ProjConfigLocale customizer = null;

    public String getAsText() {
        Object value = getValue();
        // A null value shows as empty text rather than "null".
        return value == null ? "" : value.toString();
    }

    public void setAsText(String text) {
        setValue(text);
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * The locale panel, filled from the current project.
     */
    public Component getCustomEditor() {
        // Cleared so getValue builds a fresh panel from the current project; getValue is called
        // only for that effect.
        customizer = null;
        getValue();
        return customizer;
    }
}
