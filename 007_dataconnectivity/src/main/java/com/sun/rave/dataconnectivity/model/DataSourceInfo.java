/*
 * Holds one data source of the Data Sources node. Its parts are a name, a DesignTimeDataSource
 * that owns the driver, URL and credentials, a metadata helper over it, a set of chosen schema
 * names and the result of the last connection test. testConnection updates the result and message
 * and notifies listeners; the explorer nodes use this to refresh their tooltip and folder
 * contents. The id is assigned once from a static counter, and the model keys on it, so renaming
 * never changes identity.
 */
package com.sun.rave.dataconnectivity.model;

import com.sun.rave.dataconnectivity.utils.DebugMonitor;
import com.sun.rave.sql.DatabaseMetaDataHelper;
import com.sun.rave.sql.DesignTimeDataSource;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.openide.util.NbBundle;

/**
 * A data source of the Data Sources node: its name, its connection (a DesignTimeDataSource, which the
 * getters read through), the schemas chosen to be shown, and the outcome of the last connection test.
 */
public class DataSourceInfo {
    /**
     * Shared by all instances and incremented under the class lock, so each instance in a run gets
     * its own id: datasource1, datasource2 and so on.
     */
    private static int lastId;

    private final String id;
    private String name;
    private final DesignTimeDataSource dataSource;
    private final DatabaseMetaDataHelper helper;
    /**
     * A TreeSet keeps the chosen schemas unique and sorted, which is the order getSchemas returns.
     */
    private final TreeSet<String> schemas = new TreeSet<String>();
    private boolean schemasInitialized;
    private boolean connected;
    private String connectionMsg;
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public DataSourceInfo(String name, String driverClassName, String url, String validationQuery,
            String username, String password) {
        synchronized (DataSourceInfo.class) {
            id = "datasource" + (++lastId); // NOI18N
        }
        this.name = name;
        dataSource = new DesignTimeDataSource(null, false, driverClassName, url, validationQuery, username, password);
        helper = new DatabaseMetaDataHelper(dataSource);
        // Until testConnection runs, the message reads as not tested and connected stays false.
        connectionMsg = NbBundle.getMessage(DataSourceInfo.class, "NOT_TESTED");
    }

    String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DesignTimeDataSource getDataSource() {
        return dataSource;
    }

    public String getDriverClassName() {
        return dataSource.getDriverClassName();
    }

    public void setDriverClassName(String driverClassName) {
        dataSource.setDriverClassName(driverClassName);
    }

    public String getUrl() {
        return dataSource.getUrl();
    }

    public void setUrl(String url) {
        dataSource.setUrl(url);
    }

    public String getValidationQuery() {
        return dataSource.getValidationQuery();
    }

    public String getUsername() {
        return dataSource.getUsername();
    }

    public void setUsername(String username) {
        dataSource.setUsername(username);
    }

    public String getPassword() {
        return dataSource.getPassword();
    }

    public void setPassword(String password) {
        dataSource.setPassword(password);
    }

    public DatabaseMetaDataHelper getDatabaseMetaDataHelper() {
        return helper;
    }

    /** The schemas chosen, in order; none chosen means all. */
    public synchronized String[] getSchemas() {
        return schemas.toArray(new String[schemas.size()]);
    }

    /**
     * A null array just clears the set.
     */
    public synchronized void setSchemas(String[] names) {
        schemas.clear();
        if (names != null) {
            schemas.addAll(Arrays.asList(names));
        }
    }

    public synchronized void addSchema(String schema) {
        schemas.add(schema);
    }

    public synchronized void removeSchema(String schema) {
        schemas.remove(schema);
    }

    public synchronized boolean containsSchema(String schema) {
        return schemas.contains(schema);
    }

    public synchronized void clearSchemas() {
        schemas.clear();
    }

    public void setSchemasInitialized(boolean b) {
        schemasInitialized = b;
    }

    /**
     * Unless done already, chooses the schemas to show: the user's own schema when the database has
     * one, else all of them.
     */
    public void initSchemas() throws SQLException {
        // Once the flag is set, whether here, by setSchemasInitialized or through copyFrom, the
        // schema choice is kept and no connection is made.
        if (schemasInitialized) {
            return;
        }
        clearSchemas();
        String own;
        // The connection is opened only to read the database user name and is closed by
        // try-with-resources. Its exception propagates with the schemas already cleared and the
        // flag still unset, so the next call tries again.
        try (Connection c = dataSource.getConnection()) {
            own = c.getMetaData().getUserName();
        }
        helper.refresh();
        for (String schema : helper.getSchemas()) {
            // The match ignores case, e.g. user app picks schema APP. If no schema matches, the
            // set stays empty.
            if (schema.equalsIgnoreCase(own)) {
                addSchema(schema);
            }
        }
        schemasInitialized = true;
    }

    /** Tests the connection, keeps the outcome and its message, and tells the listeners. */
    public void testConnection() {
        connected = dataSource.test();
        // The message names the data source and adds its URL on success, or the data source's last
        // error on failure.
        connectionMsg = connected
                ? NbBundle.getMessage(DataSourceInfo.class, "CONNECTED", name, getUrl())
                : NbBundle.getMessage(DataSourceInfo.class, "CONNECTION_FAILED", name, dataSource.getLastError());
        DebugMonitor.println(connectionMsg);
        // Listeners are copied under the lock and called outside it, on the thread that ran the
        // test.
        ChangeListener[] ls;
        synchronized (listeners) {
            ls = listeners.toArray(new ChangeListener[listeners.size()]);
        }
        for (ChangeListener l : ls) {
            l.stateChanged(new ChangeEvent(this));
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String getConnectionMsg() {
        return connectionMsg;
    }

    /** Told after each connection test (the metadata may have changed too). */
    public void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /** Takes the values of other, the id and listeners aside. */
    void copyFrom(DataSourceInfo other) {
        // The data source object and helper stay the same; only their values change through the
        // setters.
        name = other.getName();
        setDriverClassName(other.getDriverClassName());
        setUrl(other.getUrl());
        dataSource.setValidationQuery(other.getValidationQuery());
        setUsername(other.getUsername());
        setPassword(other.getPassword());
        setSchemas(other.getSchemas());
        // The flag follows other, so if the copy never chose schemas, the next initSchemas call
        // chooses them again.
        schemasInitialized = other.schemasInitialized;
    }
}
