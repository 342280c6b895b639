/*
 * Holds one data source for an export: six connection values fixed at construction and an
 * exportable flag. The flag starts true and is the only part that can change.
 */
package com.sun.rave.sql;

/** A data source as the export writes it, and whether it is to be exported (yes to start with). */
public class DataSourceExport {
    private final String name;
    private final String driverClassName;
    private final String url;
    private final String validationQuery;
    private final String username;
    private final String password;
    /**
     * DataSourcesViewPanel.saveValues sets this from the row's check box.
     */
    private boolean exportable = true;

    public DataSourceExport(String name, String driverClassName, String url, String validationQuery,
            String username, String password) {
        this.name = name;
        this.driverClassName = driverClassName;
        this.url = url;
        this.validationQuery = validationQuery;
        this.username = username;
        this.password = password;
    }

    /**
     * Returns the name given to the constructor; the class has no getName.
     */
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

    public boolean isExportable() {
        return exportable;
    }

    public void setExportable(boolean exportable) {
        this.exportable = exportable;
    }
}
