package com.sun.beans2.live;

import com.sun.beans2.DisplayAction;
import com.sun.beans2.Result;

/**
 * Design-time hooks of one bean class, found beside it as <code>&lt;Bean&gt;LiveBeanInfo</code>: the
 * page model calls them when a bean of that class is created, deleted, shown with a context menu,
 * or has another bean dropped on it.
 */
public interface LiveBeanInfo {

    /**
     * The class whose beans these hooks serve.
     */
    public Class getBeanClass();

    /**
     * Each hook gives back a Result telling whether it did its work.
     */
    public Result beanCreated(LiveBean bean);

    public Result beanDeleted(LiveBean bean);

    public DisplayAction[] getContextItems(LiveBean bean);

    /** Links a bean dropped on <code>bean</code> to it, e.g. a converter to a text field. */
    public Result linkBeans(LiveBean bean, LiveBean droppedBean);
}
