package com.sun.beans2.live;

import java.beans.PropertyDescriptor;

/**
 * One property of a live bean. Setting it writes the bean's source and its instance.
 */
public interface LiveProperty {

    public LiveBean getLiveBean();

    public PropertyDescriptor getPropertyDescriptor();

    /** The property's value: a value binding's text, else the instance's value. */
    public Object getValue();

    /** The value as the source holds it, null when the source doesn't set it. */
    public String getValueSource();

    /** Sets the value in the source and on the instance; returns whether it was set. */
    public boolean setValue(Object value);

    /** Removes the property from the source, so the bean's default applies again. */
    public boolean unset();

    /** Whether the source sets the property. */
    public boolean isModified();
}
