package com.sun.beans2.live;

import java.beans.BeanInfo;

/**
 * A bean of a page at design time: its instance, its properties and its child beans, kept in step
 * with the page's source by the page model.
 */
public interface LiveBean {

    /**
     * One shared zero-length array to give back when there are no beans; being empty, it cannot be
     * changed.
     */
    public static final LiveBean[] EMPTY_ARRAY = {};

    /** The context (page) that holds this bean. */
    public LiveContext getLiveContext();

    /** The bean's name in its context, e.g. "numberConverter1". */
    public String getInstanceName();

    /**
     * Renames the bean in its source; with autoNumber a name already taken gets the next free
     * number appended. Returns whether the bean was renamed.
     */
    public boolean setInstanceName(String name, boolean autoNumber);

    /** The design-time instance of the bean class. */
    public Object getInstance();

    public BeanInfo getBeanInfo();

    /** The bean class's live hooks, null if it has none. */
    public LiveBeanInfo getLiveBeanInfo();

    public LiveBean getBeanParent();

    public boolean isContainer();

    public int getChildBeanCount();

    /**
     * The index runs from 0 to getChildBeanCount() - 1.
     */
    public LiveBean getChildBean(int index);

    /** The named property, or null when the bean has no such property. */
    public LiveProperty getProperty(String name);

    public LiveProperty[] getProperties();
}
