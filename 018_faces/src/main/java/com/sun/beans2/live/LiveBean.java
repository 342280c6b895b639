package com.sun.beans2.live;

/** A bean of a page as the designer holds it live: its instance name and its properties. */
public interface LiveBean {
    /**
     * @param name the bean's instance name on the page
     * @param autoNumber whether a name already taken gets a number added to make it unique
     */
    void setInstanceName(String name, boolean autoNumber);

    /** The property of that name, or null when the bean has none. */
    LiveProperty getProperty(String name);
}
