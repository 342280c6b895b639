/*
 * Stand-in for the bundled database's JDBC driver (com.pointbase.jdbc), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins". It hands every connection on to
 * Apache Derby's network server.
 */
package com.pointbase.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts {@code jdbc:pointbase:server://HOST[:PORT]/DB[,option...]}, rewrites it to
 * {@code jdbc:derby://HOST:PORT/DB} (PORT defaults to the system property pbPort, else 9092;
 * {@code create=force} or {@code create=true} becomes {@code ;create=true}) and connects through
 * Derby's client driver.
 */
public class jdbcUniversalDriver implements Driver {
    private static final Pattern URL = Pattern.compile("jdbc:pointbase:(?:server:)?//([^:/]+)(?::(\\d+))?/([^,;]+)(.*)"); // NOI18N
    private static final Driver DERBY = new org.apache.derby.jdbc.ClientDriver();

    static {
        try {
            DriverManager.registerDriver(new jdbcUniversalDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The Derby URL for a bundled-database URL, or null when the URL is not one. */
    public static String toDerbyUrl(String url) {
        Matcher m = url == null ? null : URL.matcher(url);
        if (m == null || !m.matches()) {
            return null;
        }
        String port = m.group(2) != null ? m.group(2) : System.getProperty("pbPort", "9092"); // NOI18N
        String create = m.group(4).matches("(?i).*create=(force|true).*") ? ";create=true" : ""; // NOI18N
        return "jdbc:derby://" + m.group(1) + ":" + port + "/" + m.group(3) + create; // NOI18N
    }

    public Connection connect(String url, Properties info) throws SQLException {
        String derbyUrl = toDerbyUrl(url);
        return derbyUrl == null ? null : DERBY.connect(derbyUrl, info);
    }

    public boolean acceptsURL(String url) {
        return toDerbyUrl(url) != null;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return DERBY.getPropertyInfo(toDerbyUrl(url), info);
    }

    public int getMajorVersion() {
        return DERBY.getMajorVersion();
    }

    public int getMinorVersion() {
        return DERBY.getMinorVersion();
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
