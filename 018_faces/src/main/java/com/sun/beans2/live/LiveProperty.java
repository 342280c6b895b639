package com.sun.beans2.live;

import java.beans.PropertyDescriptor;

/**
 * A property of a live bean. Setting its value changes the bean and the page's source; a value that
 * is a String "#{...}" is written as a binding expression.
 */
public interface LiveProperty {

    /** The bean whose property this is. */
    public LiveBean getLiveBean();

    /**
     * The descriptor whose values, such as "category", group and edit the property.
     */
    public PropertyDescriptor getPropertyDescriptor();

    public Object getValue();

    /** Sets the value in the source and on the instance; returns whether it was set. */
    public boolean setValue(Object value);

    /** Removes the property from the source, so the bean's default applies again. */
    public boolean unset();
}
