/*
 * Holds one data source read for an import: connection values fixed at construction, a name that
 * can be changed, and an importable flag that starts true.
 */
package com.sun.rave.sql;

/** A data source read from an export file, its name open to change, and whether to import it (yes to start with). */
public class DataSourceImport {
    /**
     * Not final, because DataSourcesViewPanel.saveValues writes the edited, trimmed name here.
     */
    private String name;
    private final String driverClassName;
    private final String url;
    private final String validationQuery;
    private final String username;
    private final String password;
    /**
     * DataSourcesViewPanel.saveValues sets this from the row's check box.
     */
    private boolean importable = true;

    public DataSourceImport(String name, String driverClassName, String url, String validationQuery,
            String username, String password) {
        this.name = name;
        this.driverClassName = driverClassName;
        this.url = url;
        this.validationQuery = validationQuery;
        this.username = username;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    /**
     * Both getName and getDisplayName return the value set here.
     */
    public void setName(String name) {
        this.name = name;
    }

    /** The name, as last set. */
    public String getDisplayName() {
        return name;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public String getUrl() {
        return url;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isImportable() {
        return importable;
    }

    public void setImportable(boolean importable) {
        this.importable = importable;
    }
}
