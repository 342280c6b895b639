package com.sun.beans2.live;

/**
 * A bean of a page at design time: its instance, its properties and its child beans, kept in step
 * with the page's source by the page model.
 */
public interface LiveBean {

    /** The context (page) that holds this bean. */
    public LiveContext getLiveContext();

    /** The bean's name in its context, e.g. "numberConverter1". */
    public String getInstanceName();

    /** The design-time instance of the bean class. */
    public Object getInstance();

    /** The named property, or null when the bean has no such property. */
    public LiveProperty getProperty(String name);

    public int getChildBeanCount();

    public LiveBean getChildBean(int index);

    /**
     * @param name the bean's instance name on the page
     * @param autoNumber whether a name already taken gets a number added to make it unique
     */
    public void setInstanceName(String name, boolean autoNumber);
}
