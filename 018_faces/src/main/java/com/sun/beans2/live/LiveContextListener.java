package com.sun.beans2.live;

import java.util.EventListener;

/**
 * Hears of the changes to a live context's beans.
 */
public interface LiveContextListener extends EventListener {

    /** The context changed as a whole, e.g. its source was read again. */
    public void contextChanged(LiveContext context);

    /**
     * Hears of a single bean, where contextChanged covers the whole context.
     */
    public void beanCreated(LiveBean bean);

    public void beanDeleted(LiveBean bean);

    public void beanMoved(LiveBean bean, LiveBean oldParent, Position pos);

    public void beanChanged(LiveBean bean);

    /**
     * Gets the property itself; its bean comes from getLiveBean.
     */
    public void propertyChanged(LiveProperty property);

    public void eventChanged(LiveEvent event);
}
