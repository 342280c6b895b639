package com.sun.beans2.live;

import java.beans.PropertyDescriptor;

/**
 * A property of a live bean. Setting its value changes the bean and the page's source; a value that
 * is a String "#{...}" is written as a binding expression.
 */
public interface LiveProperty {

    public PropertyDescriptor getPropertyDescriptor();

    public Object getValue();

    public boolean setValue(Object value);
}
