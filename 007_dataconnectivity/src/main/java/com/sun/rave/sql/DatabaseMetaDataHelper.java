package com.sun.rave.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database metadata of a data source (schemas, tables, views, procedures, columns), read over JDBC
 * and kept until {@link #refresh}. Tables and views are named SCHEMA.NAME.
 */
public class DatabaseMetaDataHelper {
    private final DesignTimeDataSource dataSource;
    /**
     * Keys look like "schemas", "TABLE TRAVEL", "columns TRAVEL.ORDERS" and "meta TRAVEL.ORDERS";
     * values are String[] or MetaData.
     */
    private final Map<String, Object> cache = new HashMap<String, Object>();

    public DatabaseMetaDataHelper(DesignTimeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** The query of all rows of a table or view. */
    public static String composeSelect(String tableName) {
        // tableName goes in as it stands, SCHEMA.NAME or NAME, without quoting.
        return "SELECT * FROM " + tableName; // NOI18N
    }

    /** Forgets what was read, so the next questions go to the database again. */
    public synchronized void refresh() {
        cache.clear();
    }

    public String[] getSchemas() throws SQLException {
        // Column 1 of the schema list is TABLE_SCHEM.
        return list("schemas", md -> md.getSchemas(), 1); // NOI18N
    }

    /** The tables of the schemas (all schemas when none are given). */
    public String[] getTables(String[] schemas) throws SQLException {
        return names("TABLE", schemas); // NOI18N
    }

    public String[] getViews(String[] schemas) throws SQLException {
        return names("VIEW", schemas); // NOI18N
    }

    public String[] getProcedures(String[] schemas) throws SQLException {
        return names("PROCEDURE", schemas); // NOI18N
    }

    public String getDisplayName(String tableName) throws SQLException {
        return tableName;
    }

    /** The name without its schema: ORDERS for TRAVEL.ORDERS. */
    public String getNoSchemaName(String tableName) throws SQLException {
        // A name with no dot is returned whole.
        return tableName.substring(tableName.lastIndexOf('.') + 1);
    }

    public String[] getColumns(String tableName) throws SQLException {
        // Column 4 is COLUMN_NAME. A name with no schema passes a null schema, which does not
        // narrow the search.
        return list("columns " + tableName, md -> md.getColumns(null, schema(tableName), getNoSchemaName(tableName), null), 4); // NOI18N
    }

    public MetaData getTableMetaData(String tableName) throws SQLException {
        return metaData(tableName, "TABLE"); // NOI18N
    }

    public MetaData getViewMetaData(String tableName) throws SQLException {
        return metaData(tableName, "VIEW"); // NOI18N
    }

    private MetaData metaData(String tableName, String type) throws SQLException {
        // The lock guards only the cache, not the JDBC call, so two threads may read the same
        // table at once. The later put stores an equal result.
        synchronized (this) {
            MetaData cached = (MetaData) cache.get("meta " + tableName); // NOI18N
            if (cached != null) {
                return cached;
            }
        }
        Map<String, Object> info = new HashMap<String, Object>();
        // try-with-resources closes the result set, then the connection, even when a read fails.
        try (Connection c = dataSource.getConnection();
             ResultSet rs = c.getMetaData().getTables(null, schema(tableName), getNoSchemaName(tableName), new String[] {type})) {
            // Only the first matching row is read. No match gives an empty MetaData, which is
            // cached as well.
            if (rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    info.put(rsmd.getColumnLabel(i), rs.getObject(i));
                }
            }
        }
        MetaData md = new MetaData(info);
        synchronized (this) {
            cache.put("meta " + tableName, md); // NOI18N
        }
        return md;
    }

    private static String schema(String tableName) {
        int dot = tableName.lastIndexOf('.');
        // Everything before the last dot, so A.B.C has schema A.B.
        return dot < 0 ? null : tableName.substring(0, dot);
    }

    private String[] names(String type, String[] schemas) throws SQLException {
        List<String> all = new ArrayList<String>();
        // With no schemas given, one search runs with a null schema, covering all of them.
        for (String schema : schemas == null || schemas.length == 0 ? new String[] {null} : schemas) {
            // The schema is part of the key, so a search over all schemas is cached as "TABLE
            // null".
            String[] found = list(type + " " + schema, md -> "PROCEDURE".equals(type) // NOI18N
                    ? md.getProcedures(null, schema, null)
                    : md.getTables(null, schema, null, new String[] {type}), -1);
            for (String name : found) {
                all.add(name);
            }
        }
        return all.toArray(new String[all.size()]);
    }

    private interface Query {
        ResultSet run(DatabaseMetaData md) throws SQLException;
    }

    /** Column column of the query's rows; -1: SCHEMA.NAME from its columns 2 and 3. */
    private String[] list(String key, Query query, int column) throws SQLException {
        synchronized (this) {
            String[] cached = (String[]) cache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        List<String> names = new ArrayList<String>();
        try (Connection c = dataSource.getConnection(); ResultSet rs = query.run(c.getMetaData())) {
            while (rs.next()) {
                names.add(column > 0 ? rs.getString(column)
                        : (rs.getString(2) == null ? "" : rs.getString(2) + ".") + rs.getString(3)); // NOI18N
            }
        }
        // An empty result is cached too. Callers get the cached array itself, so they must not
        // change it.
        String[] result = names.toArray(new String[names.size()]);
        synchronized (this) {
            cache.put(key, result);
        }
        return result;
    }

    /** One row of the database's table list, by its column labels (TABLE_CAT, TABLE_SCHEM, REMARKS...). */
    public static class MetaData {
        private final Map<String, Object> info;

        MetaData(Map<String, Object> info) {
            this.info = info;
        }

        public Object getMetaInfo(String key) {
            return info.get(key);
        }
    }
}
