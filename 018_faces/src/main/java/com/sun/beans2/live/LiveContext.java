package com.sun.beans2.live;

/**
 * A page (or other bean scope) at design time: the beans of one page bean and its markup, as a
 * tree under its root container.
 */
public interface LiveContext {

    /**
     * The project this context belongs to.
     */
    public LiveProject getProject();

    /** The name of the page bean, e.g. "Page1": the first part of its binding expressions. */
    public String getDisplayName();

    /** Data about the context, e.g. "scope": the scope of its page bean ("request"). */
    public Object getContextData(String key);

    /** The root of the bean tree, the page bean; it is a javax.swing.tree.TreeNode. */
    public LiveBean getRootContainer();

    /** Whether a bean of the class can be created in the parent (null: the default parent). */
    public boolean canCreateBean(String className, LiveBean parent, Position pos);

    /**
     * Creates a bean of the named class as a child of <code>parent</code> (null: the default
     * parent) at <code>pos</code> (at the end when null) and gives it, or null when it cannot be
     * created there.
     */
    public LiveBean createBean(String className, LiveBean parent, Position pos);
}
