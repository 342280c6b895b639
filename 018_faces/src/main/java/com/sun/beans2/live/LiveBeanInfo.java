package com.sun.beans2.live;

import com.sun.beans2.Result;

/**
 * The live hooks of a bean class, found beside it as &lt;bean class&gt;LiveBeanInfo. The live context
 * runs beanDeleted before it removes a bean; whoever creates a bean runs beanCreated after.
 */
public interface LiveBeanInfo {

    public Class getBeanClass();

    public default Result beanCreated(LiveBean bean) {
        return Result.SUCCESS;
    }

    public default Result beanDeleted(LiveBean bean) {
        return Result.SUCCESS;
    }
}
