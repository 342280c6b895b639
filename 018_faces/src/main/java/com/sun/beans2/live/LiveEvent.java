package com.sun.beans2.live;

import java.beans.EventSetDescriptor;

/**
 * One event of a live bean, whose handler is a method of the page bean.
 */
public interface LiveEvent {

    public LiveBean getLiveBean();

    public EventSetDescriptor getEventSetDescriptor();

    /** The name of the page bean's method that handles the event, null if none. */
    public String getHandlerName();
}
