package com.sun.beans2.live;

/**
 * A page's beans as a tree under its root container: beans are created, moved and deleted here,
 * and the context's listeners hear of it.
 */
public interface LiveContext {

    public static final LiveContext[] EMPTY_ARRAY = {};

    public LiveProject getProject();

    public String getDisplayName();

    /** Data about the context, e.g. "scope": the scope of its page bean ("request"). */
    public Object getContextData(String key);

    /** The root of the bean tree, the page bean; it is a javax.swing.tree.TreeNode. */
    public LiveBean getRootContainer();

    public LiveBean[] getBeans();

    public LiveBean getBeanByName(String instanceName);

    /** Whether a bean of the class can be created in the parent (null: the default parent) at pos. */
    public boolean canCreateBean(String className, LiveBean parent, Position pos);

    /** Creates a bean in the parent (null: the default parent) at pos (null: last). */
    public LiveBean createBean(String className, LiveBean parent, Position pos);

    public boolean moveBean(LiveBean bean, LiveBean newParent, Position pos);

    public boolean deleteBean(LiveBean bean);

    public void addLiveContextListener(LiveContextListener l);

    public void removeLiveContextListener(LiveContextListener l);
}
