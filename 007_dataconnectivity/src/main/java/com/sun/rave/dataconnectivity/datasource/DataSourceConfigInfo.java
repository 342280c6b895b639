/*
 * Plain mutable holder of one server type's driver settings, with getters and setters and no
 * checks of its own. Only setType does more than store a value: it also derives the userDefined
 * flag from the type. The order of setType and setUserDefined therefore decides which value the
 * flag ends up with.
 */
package com.sun.rave.dataconnectivity.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * One server type of the JDBC driver configuration (datasourceconfig.xml): its driver class, URL
 * template, defaults and the driver jars (file names in ${netbeans.user}/jdbc-drivers).
 */
public class DataSourceConfigInfo {
    private String type;
    private String displayName;
    private String driverClassName;
    private String urlTemplate;
    private String hostName;
    private String databaseName;
    private String userName;
    private String password;
    /**
     * Starts as an empty list, so getJarNames returns a list and not null until setJarNames is
     * given null.
     */
    private List jarNames = new ArrayList();
    private boolean userDefined;

    public String getType() {
        return type;
    }

    /** The type the product ships ({@link DataSourceXmlUtil#DATA_SOURCE_TYPE}) is not user defined. */
    public void setType(String type) {
        this.type = type;
        // Only a type equal to DATA_SOURCE_TYPE counts as shipped, and a null type compares
        // unequal, so it marks the config user defined. A later setUserDefined call overrides this
        // value, and a later setType call computes it again.
        userDefined = !DataSourceXmlUtil.DATA_SOURCE_TYPE.equals(type);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getUrlTemplate() {
        return urlTemplate;
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The live list of jar file names. */
    public List getJarNames() {
        return jarNames;
    }

    public void setJarNames(List jarNames) {
        // Stores the caller's list itself, so the caller's later changes to it show through
        // getJarNames.
        this.jarNames = jarNames;
    }

    public boolean isUserDefined() {
        return userDefined;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }
}
