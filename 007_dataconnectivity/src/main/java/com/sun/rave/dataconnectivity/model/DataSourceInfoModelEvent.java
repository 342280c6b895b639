package com.sun.rave.dataconnectivity.model;

import java.util.EventObject;

/** A change of one data source of the model, named by its id. */
public class DataSourceInfoModelEvent extends EventObject {
    private final String connectionId;

    /**
     * The source is the model that changed; connectionId names the data source within it.
     */
    public DataSourceInfoModelEvent(DataSourceInfoModel source, String connectionId) {
        super(source);
        this.connectionId = connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }
}
