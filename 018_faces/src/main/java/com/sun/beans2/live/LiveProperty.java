package com.sun.beans2.live;

/** A property of a live bean. */
public interface LiveProperty {
    /** Sets the property on the bean (and in the page's source). */
    void setValue(Object value);
}
