package com.sun.beans2.live;

import java.beans.BeanInfo;

/**
 * A bean of a live context (a page): its design-time instance, its place in the context's bean tree
 * and its properties, which read and write the bean's source.
 */
public interface LiveBean {

    public static final LiveBean[] EMPTY_ARRAY = {};

    public LiveContext getLiveContext();

    /** The bean's design-time instance; null when its class can't be made. */
    public Object getInstance();

    public String getInstanceName();

    /**
     * Renames the bean in its source; with autoNumber a name already taken gets the next free
     * number appended. Returns whether the bean was renamed.
     */
    public boolean setInstanceName(String name, boolean autoNumber);

    public BeanInfo getBeanInfo();

    /** The bean class's live hooks, null if it has none. */
    public LiveBeanInfo getLiveBeanInfo();

    public LiveBean getBeanParent();

    public boolean isContainer();

    public int getChildBeanCount();

    public LiveBean getChildBean(int index);

    public LiveBean[] getChildBeans();

    /** The named property, null if the bean has none by that name. */
    public LiveProperty getProperty(String name);

    public LiveProperty[] getProperties();
}
