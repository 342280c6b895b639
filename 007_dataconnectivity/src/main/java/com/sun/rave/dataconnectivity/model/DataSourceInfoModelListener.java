package com.sun.rave.dataconnectivity.model;

import java.util.EventListener;

/** Told when a data source is added to, removed from or changed in the DataSourceInfoModel. */
public interface DataSourceInfoModelListener extends EventListener {
    /**
     * Each event carries the model as its source and the id of the data source concerned.
     */
    void connectionAdded(DataSourceInfoModelEvent event);

    void connectionRemoved(DataSourceInfoModelEvent event);

    void connectionModified(DataSourceInfoModelEvent event);
}
