package com.sun.beans2.live;

/**
 * A page (or other bean scope) at design time: the beans of one page bean and its markup.
 */
public interface LiveContext {

    /** The name of the page bean, e.g. "Page1": the first part of its binding expressions. */
    public String getDisplayName();

    /**
     * Creates a bean of the named class as a child of <code>parent</code> at <code>pos</code> (at
     * the end when null) and gives it, or null when it cannot be created there.
     */
    public LiveBean createBean(String className, LiveBean parent, Position pos);
}
