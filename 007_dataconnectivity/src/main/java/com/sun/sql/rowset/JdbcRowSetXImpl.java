package com.sun.sql.rowset;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.RowSetListener;
import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.RowSetWarning;

/**
 * The row set bean (properties dataSourceName and command, among the others of a row set): the JDK's
 * JdbcRowSet does the work. It keeps its own fetch size, which the JDK's row set refuses before it
 * has executed, and hands it on once it has.
 */
public class JdbcRowSetXImpl implements JdbcRowSetX {
    private final javax.sql.rowset.JdbcRowSet rs;
    private int fetchSize;

    public JdbcRowSetXImpl() {
        try {
            rs = RowSetProvider.newFactory().createJdbcRowSet();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setFetchSize(int rows) throws SQLException {
        if (rows < 0) {
            throw new SQLException("Negative fetch size " + rows); // NOI18N
        }
        fetchSize = rows;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    public void execute() throws SQLException {
        try {
            rs.execute();
        } catch (NullPointerException e) {
            // The JDK's row set loses the database's refusal of the command (its bundle lacks the message for
            // it): the command is prepared once more, on its data source (else its URL), to throw that error.
            try (Connection c = getDataSourceName() != null
                    ? ((DataSource) new InitialContext().lookup(getDataSourceName())).getConnection()
                    : DriverManager.getConnection(getUrl(), getUsername(), getPassword())) {
                c.prepareStatement(getCommand()).close();
            } catch (NamingException ne) {
                throw new SQLException(ne);
            }
            throw e;
        }
        rs.setFetchSize(fetchSize);
    }

    public boolean absolute(int a0) throws SQLException { return rs.absolute(a0); }
    public void addRowSetListener(RowSetListener a0) { rs.addRowSetListener(a0); }
    public void afterLast() throws SQLException { rs.afterLast(); }
    public void beforeFirst() throws SQLException { rs.beforeFirst(); }
    public void cancelRowUpdates() throws SQLException { rs.cancelRowUpdates(); }
    public void clearParameters() throws SQLException { rs.clearParameters(); }
    public void clearWarnings() throws SQLException { rs.clearWarnings(); }
    public void close() throws SQLException { rs.close(); }
    public void commit() throws SQLException { rs.commit(); }
    public void deleteRow() throws SQLException { rs.deleteRow(); }
    public int findColumn(String a0) throws SQLException { return rs.findColumn(a0); }
    public boolean first() throws SQLException { return rs.first(); }
    public Array getArray(int a0) throws SQLException { return rs.getArray(a0); }
    public Array getArray(String a0) throws SQLException { return rs.getArray(a0); }
    public InputStream getAsciiStream(int a0) throws SQLException { return rs.getAsciiStream(a0); }
    public InputStream getAsciiStream(String a0) throws SQLException { return rs.getAsciiStream(a0); }
    public boolean getAutoCommit() throws SQLException { return rs.getAutoCommit(); }
    public BigDecimal getBigDecimal(int a0) throws SQLException { return rs.getBigDecimal(a0); }
    public BigDecimal getBigDecimal(int a0, int a1) throws SQLException { return rs.getBigDecimal(a0, a1); }
    public BigDecimal getBigDecimal(String a0) throws SQLException { return rs.getBigDecimal(a0); }
    public BigDecimal getBigDecimal(String a0, int a1) throws SQLException { return rs.getBigDecimal(a0, a1); }
    public InputStream getBinaryStream(int a0) throws SQLException { return rs.getBinaryStream(a0); }
    public InputStream getBinaryStream(String a0) throws SQLException { return rs.getBinaryStream(a0); }
    public Blob getBlob(int a0) throws SQLException { return rs.getBlob(a0); }
    public Blob getBlob(String a0) throws SQLException { return rs.getBlob(a0); }
    public boolean getBoolean(int a0) throws SQLException { return rs.getBoolean(a0); }
    public boolean getBoolean(String a0) throws SQLException { return rs.getBoolean(a0); }
    public byte getByte(int a0) throws SQLException { return rs.getByte(a0); }
    public byte getByte(String a0) throws SQLException { return rs.getByte(a0); }
    public byte[] getBytes(int a0) throws SQLException { return rs.getBytes(a0); }
    public byte[] getBytes(String a0) throws SQLException { return rs.getBytes(a0); }
    public Reader getCharacterStream(int a0) throws SQLException { return rs.getCharacterStream(a0); }
    public Reader getCharacterStream(String a0) throws SQLException { return rs.getCharacterStream(a0); }
    public Clob getClob(int a0) throws SQLException { return rs.getClob(a0); }
    public Clob getClob(String a0) throws SQLException { return rs.getClob(a0); }
    public String getCommand() { return rs.getCommand(); }
    public int getConcurrency() throws SQLException { return rs.getConcurrency(); }
    public String getCursorName() throws SQLException { return rs.getCursorName(); }
    public String getDataSourceName() { return rs.getDataSourceName(); }
    public Date getDate(int a0) throws SQLException { return rs.getDate(a0); }
    public Date getDate(int a0, Calendar a1) throws SQLException { return rs.getDate(a0, a1); }
    public Date getDate(String a0) throws SQLException { return rs.getDate(a0); }
    public Date getDate(String a0, Calendar a1) throws SQLException { return rs.getDate(a0, a1); }
    public double getDouble(int a0) throws SQLException { return rs.getDouble(a0); }
    public double getDouble(String a0) throws SQLException { return rs.getDouble(a0); }
    public boolean getEscapeProcessing() throws SQLException { return rs.getEscapeProcessing(); }
    public int getFetchDirection() throws SQLException { return rs.getFetchDirection(); }
    public float getFloat(int a0) throws SQLException { return rs.getFloat(a0); }
    public float getFloat(String a0) throws SQLException { return rs.getFloat(a0); }
    public int getHoldability() throws SQLException { return rs.getHoldability(); }
    public int getInt(int a0) throws SQLException { return rs.getInt(a0); }
    public int getInt(String a0) throws SQLException { return rs.getInt(a0); }
    public long getLong(int a0) throws SQLException { return rs.getLong(a0); }
    public long getLong(String a0) throws SQLException { return rs.getLong(a0); }
    public int[] getMatchColumnIndexes() throws SQLException { return rs.getMatchColumnIndexes(); }
    public String[] getMatchColumnNames() throws SQLException { return rs.getMatchColumnNames(); }
    public int getMaxFieldSize() throws SQLException { return rs.getMaxFieldSize(); }
    public int getMaxRows() throws SQLException { return rs.getMaxRows(); }
    public ResultSetMetaData getMetaData() throws SQLException { return rs.getMetaData(); }
    public Reader getNCharacterStream(int a0) throws SQLException { return rs.getNCharacterStream(a0); }
    public Reader getNCharacterStream(String a0) throws SQLException { return rs.getNCharacterStream(a0); }
    public NClob getNClob(int a0) throws SQLException { return rs.getNClob(a0); }
    public NClob getNClob(String a0) throws SQLException { return rs.getNClob(a0); }
    public String getNString(int a0) throws SQLException { return rs.getNString(a0); }
    public String getNString(String a0) throws SQLException { return rs.getNString(a0); }
    public Object getObject(int a0) throws SQLException { return rs.getObject(a0); }
    public <T> T getObject(int a0, Class<T> a1) throws SQLException { return rs.getObject(a0, a1); }
    public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException { return rs.getObject(a0, a1); }
    public Object getObject(String a0) throws SQLException { return rs.getObject(a0); }
    public <T> T getObject(String a0, Class<T> a1) throws SQLException { return rs.getObject(a0, a1); }
    public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException { return rs.getObject(a0, a1); }
    public String getPassword() { return rs.getPassword(); }
    public int getQueryTimeout() throws SQLException { return rs.getQueryTimeout(); }
    public Ref getRef(int a0) throws SQLException { return rs.getRef(a0); }
    public Ref getRef(String a0) throws SQLException { return rs.getRef(a0); }
    public int getRow() throws SQLException { return rs.getRow(); }
    public RowId getRowId(int a0) throws SQLException { return rs.getRowId(a0); }
    public RowId getRowId(String a0) throws SQLException { return rs.getRowId(a0); }
    public RowSetWarning getRowSetWarnings() throws SQLException { return rs.getRowSetWarnings(); }
    public SQLXML getSQLXML(int a0) throws SQLException { return rs.getSQLXML(a0); }
    public SQLXML getSQLXML(String a0) throws SQLException { return rs.getSQLXML(a0); }
    public short getShort(int a0) throws SQLException { return rs.getShort(a0); }
    public short getShort(String a0) throws SQLException { return rs.getShort(a0); }
    public boolean getShowDeleted() throws SQLException { return rs.getShowDeleted(); }
    public Statement getStatement() throws SQLException { return rs.getStatement(); }
    public String getString(int a0) throws SQLException { return rs.getString(a0); }
    public String getString(String a0) throws SQLException { return rs.getString(a0); }
    public Time getTime(int a0) throws SQLException { return rs.getTime(a0); }
    public Time getTime(int a0, Calendar a1) throws SQLException { return rs.getTime(a0, a1); }
    public Time getTime(String a0) throws SQLException { return rs.getTime(a0); }
    public Time getTime(String a0, Calendar a1) throws SQLException { return rs.getTime(a0, a1); }
    public Timestamp getTimestamp(int a0) throws SQLException { return rs.getTimestamp(a0); }
    public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException { return rs.getTimestamp(a0, a1); }
    public Timestamp getTimestamp(String a0) throws SQLException { return rs.getTimestamp(a0); }
    public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException { return rs.getTimestamp(a0, a1); }
    public int getTransactionIsolation() { return rs.getTransactionIsolation(); }
    public int getType() throws SQLException { return rs.getType(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { return rs.getTypeMap(); }
    public URL getURL(int a0) throws SQLException { return rs.getURL(a0); }
    public URL getURL(String a0) throws SQLException { return rs.getURL(a0); }
    public InputStream getUnicodeStream(int a0) throws SQLException { return rs.getUnicodeStream(a0); }
    public InputStream getUnicodeStream(String a0) throws SQLException { return rs.getUnicodeStream(a0); }
    public String getUrl() throws SQLException { return rs.getUrl(); }
    public String getUsername() { return rs.getUsername(); }
    public SQLWarning getWarnings() throws SQLException { return rs.getWarnings(); }
    public void insertRow() throws SQLException { rs.insertRow(); }
    public boolean isAfterLast() throws SQLException { return rs.isAfterLast(); }
    public boolean isBeforeFirst() throws SQLException { return rs.isBeforeFirst(); }
    public boolean isClosed() throws SQLException { return rs.isClosed(); }
    public boolean isFirst() throws SQLException { return rs.isFirst(); }
    public boolean isLast() throws SQLException { return rs.isLast(); }
    public boolean isReadOnly() { return rs.isReadOnly(); }
    public boolean isWrapperFor(Class<?> a0) throws SQLException { return rs.isWrapperFor(a0); }
    public boolean last() throws SQLException { return rs.last(); }
    public void moveToCurrentRow() throws SQLException { rs.moveToCurrentRow(); }
    public void moveToInsertRow() throws SQLException { rs.moveToInsertRow(); }
    public boolean next() throws SQLException { return rs.next(); }
    public boolean previous() throws SQLException { return rs.previous(); }
    public void refreshRow() throws SQLException { rs.refreshRow(); }
    public boolean relative(int a0) throws SQLException { return rs.relative(a0); }
    public void removeRowSetListener(RowSetListener a0) { rs.removeRowSetListener(a0); }
    public void rollback() throws SQLException { rs.rollback(); }
    public void rollback(Savepoint a0) throws SQLException { rs.rollback(a0); }
    public boolean rowDeleted() throws SQLException { return rs.rowDeleted(); }
    public boolean rowInserted() throws SQLException { return rs.rowInserted(); }
    public boolean rowUpdated() throws SQLException { return rs.rowUpdated(); }
    public void setArray(int a0, Array a1) throws SQLException { rs.setArray(a0, a1); }
    public void setAsciiStream(int a0, InputStream a1) throws SQLException { rs.setAsciiStream(a0, a1); }
    public void setAsciiStream(int a0, InputStream a1, int a2) throws SQLException { rs.setAsciiStream(a0, a1, a2); }
    public void setAsciiStream(String a0, InputStream a1) throws SQLException { rs.setAsciiStream(a0, a1); }
    public void setAsciiStream(String a0, InputStream a1, int a2) throws SQLException { rs.setAsciiStream(a0, a1, a2); }
    public void setAutoCommit(boolean a0) throws SQLException { rs.setAutoCommit(a0); }
    public void setBigDecimal(int a0, BigDecimal a1) throws SQLException { rs.setBigDecimal(a0, a1); }
    public void setBigDecimal(String a0, BigDecimal a1) throws SQLException { rs.setBigDecimal(a0, a1); }
    public void setBinaryStream(int a0, InputStream a1) throws SQLException { rs.setBinaryStream(a0, a1); }
    public void setBinaryStream(int a0, InputStream a1, int a2) throws SQLException { rs.setBinaryStream(a0, a1, a2); }
    public void setBinaryStream(String a0, InputStream a1) throws SQLException { rs.setBinaryStream(a0, a1); }
    public void setBinaryStream(String a0, InputStream a1, int a2) throws SQLException { rs.setBinaryStream(a0, a1, a2); }
    public void setBlob(int a0, InputStream a1) throws SQLException { rs.setBlob(a0, a1); }
    public void setBlob(int a0, InputStream a1, long a2) throws SQLException { rs.setBlob(a0, a1, a2); }
    public void setBlob(int a0, Blob a1) throws SQLException { rs.setBlob(a0, a1); }
    public void setBlob(String a0, InputStream a1) throws SQLException { rs.setBlob(a0, a1); }
    public void setBlob(String a0, InputStream a1, long a2) throws SQLException { rs.setBlob(a0, a1, a2); }
    public void setBlob(String a0, Blob a1) throws SQLException { rs.setBlob(a0, a1); }
    public void setBoolean(int a0, boolean a1) throws SQLException { rs.setBoolean(a0, a1); }
    public void setBoolean(String a0, boolean a1) throws SQLException { rs.setBoolean(a0, a1); }
    public void setByte(int a0, byte a1) throws SQLException { rs.setByte(a0, a1); }
    public void setByte(String a0, byte a1) throws SQLException { rs.setByte(a0, a1); }
    public void setBytes(int a0, byte[] a1) throws SQLException { rs.setBytes(a0, a1); }
    public void setBytes(String a0, byte[] a1) throws SQLException { rs.setBytes(a0, a1); }
    public void setCharacterStream(int a0, Reader a1) throws SQLException { rs.setCharacterStream(a0, a1); }
    public void setCharacterStream(int a0, Reader a1, int a2) throws SQLException { rs.setCharacterStream(a0, a1, a2); }
    public void setCharacterStream(String a0, Reader a1) throws SQLException { rs.setCharacterStream(a0, a1); }
    public void setCharacterStream(String a0, Reader a1, int a2) throws SQLException { rs.setCharacterStream(a0, a1, a2); }
    public void setClob(int a0, Reader a1) throws SQLException { rs.setClob(a0, a1); }
    public void setClob(int a0, Reader a1, long a2) throws SQLException { rs.setClob(a0, a1, a2); }
    public void setClob(int a0, Clob a1) throws SQLException { rs.setClob(a0, a1); }
    public void setClob(String a0, Reader a1) throws SQLException { rs.setClob(a0, a1); }
    public void setClob(String a0, Reader a1, long a2) throws SQLException { rs.setClob(a0, a1, a2); }
    public void setClob(String a0, Clob a1) throws SQLException { rs.setClob(a0, a1); }
    public void setCommand(String a0) throws SQLException { rs.setCommand(a0); }
    public void setConcurrency(int a0) throws SQLException { rs.setConcurrency(a0); }
    public void setDataSourceName(String a0) throws SQLException { rs.setDataSourceName(a0); }
    public void setDate(int a0, Date a1) throws SQLException { rs.setDate(a0, a1); }
    public void setDate(int a0, Date a1, Calendar a2) throws SQLException { rs.setDate(a0, a1, a2); }
    public void setDate(String a0, Date a1) throws SQLException { rs.setDate(a0, a1); }
    public void setDate(String a0, Date a1, Calendar a2) throws SQLException { rs.setDate(a0, a1, a2); }
    public void setDouble(int a0, double a1) throws SQLException { rs.setDouble(a0, a1); }
    public void setDouble(String a0, double a1) throws SQLException { rs.setDouble(a0, a1); }
    public void setEscapeProcessing(boolean a0) throws SQLException { rs.setEscapeProcessing(a0); }
    public void setFetchDirection(int a0) throws SQLException { rs.setFetchDirection(a0); }
    public void setFloat(int a0, float a1) throws SQLException { rs.setFloat(a0, a1); }
    public void setFloat(String a0, float a1) throws SQLException { rs.setFloat(a0, a1); }
    public void setInt(int a0, int a1) throws SQLException { rs.setInt(a0, a1); }
    public void setInt(String a0, int a1) throws SQLException { rs.setInt(a0, a1); }
    public void setLong(int a0, long a1) throws SQLException { rs.setLong(a0, a1); }
    public void setLong(String a0, long a1) throws SQLException { rs.setLong(a0, a1); }
    public void setMatchColumn(int[] a0) throws SQLException { rs.setMatchColumn(a0); }
    public void setMatchColumn(String[] a0) throws SQLException { rs.setMatchColumn(a0); }
    public void setMatchColumn(int a0) throws SQLException { rs.setMatchColumn(a0); }
    public void setMatchColumn(String a0) throws SQLException { rs.setMatchColumn(a0); }
    public void setMaxFieldSize(int a0) throws SQLException { rs.setMaxFieldSize(a0); }
    public void setMaxRows(int a0) throws SQLException { rs.setMaxRows(a0); }
    public void setNCharacterStream(int a0, Reader a1) throws SQLException { rs.setNCharacterStream(a0, a1); }
    public void setNCharacterStream(int a0, Reader a1, long a2) throws SQLException { rs.setNCharacterStream(a0, a1, a2); }
    public void setNCharacterStream(String a0, Reader a1) throws SQLException { rs.setNCharacterStream(a0, a1); }
    public void setNCharacterStream(String a0, Reader a1, long a2) throws SQLException { rs.setNCharacterStream(a0, a1, a2); }
    public void setNClob(int a0, Reader a1) throws SQLException { rs.setNClob(a0, a1); }
    public void setNClob(int a0, Reader a1, long a2) throws SQLException { rs.setNClob(a0, a1, a2); }
    public void setNClob(int a0, NClob a1) throws SQLException { rs.setNClob(a0, a1); }
    public void setNClob(String a0, Reader a1) throws SQLException { rs.setNClob(a0, a1); }
    public void setNClob(String a0, Reader a1, long a2) throws SQLException { rs.setNClob(a0, a1, a2); }
    public void setNClob(String a0, NClob a1) throws SQLException { rs.setNClob(a0, a1); }
    public void setNString(int a0, String a1) throws SQLException { rs.setNString(a0, a1); }
    public void setNString(String a0, String a1) throws SQLException { rs.setNString(a0, a1); }
    public void setNull(int a0, int a1) throws SQLException { rs.setNull(a0, a1); }
    public void setNull(int a0, int a1, String a2) throws SQLException { rs.setNull(a0, a1, a2); }
    public void setNull(String a0, int a1) throws SQLException { rs.setNull(a0, a1); }
    public void setNull(String a0, int a1, String a2) throws SQLException { rs.setNull(a0, a1, a2); }
    public void setObject(int a0, Object a1) throws SQLException { rs.setObject(a0, a1); }
    public void setObject(int a0, Object a1, int a2) throws SQLException { rs.setObject(a0, a1, a2); }
    public void setObject(int a0, Object a1, int a2, int a3) throws SQLException { rs.setObject(a0, a1, a2, a3); }
    public void setObject(String a0, Object a1) throws SQLException { rs.setObject(a0, a1); }
    public void setObject(String a0, Object a1, int a2) throws SQLException { rs.setObject(a0, a1, a2); }
    public void setObject(String a0, Object a1, int a2, int a3) throws SQLException { rs.setObject(a0, a1, a2, a3); }
    public void setPassword(String a0) throws SQLException { rs.setPassword(a0); }
    public void setQueryTimeout(int a0) throws SQLException { rs.setQueryTimeout(a0); }
    public void setReadOnly(boolean a0) throws SQLException { rs.setReadOnly(a0); }
    public void setRef(int a0, Ref a1) throws SQLException { rs.setRef(a0, a1); }
    public void setRowId(int a0, RowId a1) throws SQLException { rs.setRowId(a0, a1); }
    public void setRowId(String a0, RowId a1) throws SQLException { rs.setRowId(a0, a1); }
    public void setSQLXML(int a0, SQLXML a1) throws SQLException { rs.setSQLXML(a0, a1); }
    public void setSQLXML(String a0, SQLXML a1) throws SQLException { rs.setSQLXML(a0, a1); }
    public void setShort(int a0, short a1) throws SQLException { rs.setShort(a0, a1); }
    public void setShort(String a0, short a1) throws SQLException { rs.setShort(a0, a1); }
    public void setShowDeleted(boolean a0) throws SQLException { rs.setShowDeleted(a0); }
    public void setString(int a0, String a1) throws SQLException { rs.setString(a0, a1); }
    public void setString(String a0, String a1) throws SQLException { rs.setString(a0, a1); }
    public void setTime(int a0, Time a1) throws SQLException { rs.setTime(a0, a1); }
    public void setTime(int a0, Time a1, Calendar a2) throws SQLException { rs.setTime(a0, a1, a2); }
    public void setTime(String a0, Time a1) throws SQLException { rs.setTime(a0, a1); }
    public void setTime(String a0, Time a1, Calendar a2) throws SQLException { rs.setTime(a0, a1, a2); }
    public void setTimestamp(int a0, Timestamp a1) throws SQLException { rs.setTimestamp(a0, a1); }
    public void setTimestamp(int a0, Timestamp a1, Calendar a2) throws SQLException { rs.setTimestamp(a0, a1, a2); }
    public void setTimestamp(String a0, Timestamp a1) throws SQLException { rs.setTimestamp(a0, a1); }
    public void setTimestamp(String a0, Timestamp a1, Calendar a2) throws SQLException { rs.setTimestamp(a0, a1, a2); }
    public void setTransactionIsolation(int a0) throws SQLException { rs.setTransactionIsolation(a0); }
    public void setType(int a0) throws SQLException { rs.setType(a0); }
    public void setTypeMap(Map<String, Class<?>> a0) throws SQLException { rs.setTypeMap(a0); }
    public void setURL(int a0, URL a1) throws SQLException { rs.setURL(a0, a1); }
    public void setUrl(String a0) throws SQLException { rs.setUrl(a0); }
    public void setUsername(String a0) throws SQLException { rs.setUsername(a0); }
    public void unsetMatchColumn(int[] a0) throws SQLException { rs.unsetMatchColumn(a0); }
    public void unsetMatchColumn(String[] a0) throws SQLException { rs.unsetMatchColumn(a0); }
    public void unsetMatchColumn(int a0) throws SQLException { rs.unsetMatchColumn(a0); }
    public void unsetMatchColumn(String a0) throws SQLException { rs.unsetMatchColumn(a0); }
    public <T> T unwrap(Class<T> a0) throws SQLException { return rs.unwrap(a0); }
    public void updateArray(int a0, Array a1) throws SQLException { rs.updateArray(a0, a1); }
    public void updateArray(String a0, Array a1) throws SQLException { rs.updateArray(a0, a1); }
    public void updateAsciiStream(int a0, InputStream a1) throws SQLException { rs.updateAsciiStream(a0, a1); }
    public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { rs.updateAsciiStream(a0, a1, a2); }
    public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { rs.updateAsciiStream(a0, a1, a2); }
    public void updateAsciiStream(String a0, InputStream a1) throws SQLException { rs.updateAsciiStream(a0, a1); }
    public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { rs.updateAsciiStream(a0, a1, a2); }
    public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { rs.updateAsciiStream(a0, a1, a2); }
    public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { rs.updateBigDecimal(a0, a1); }
    public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { rs.updateBigDecimal(a0, a1); }
    public void updateBinaryStream(int a0, InputStream a1) throws SQLException { rs.updateBinaryStream(a0, a1); }
    public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { rs.updateBinaryStream(a0, a1, a2); }
    public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { rs.updateBinaryStream(a0, a1, a2); }
    public void updateBinaryStream(String a0, InputStream a1) throws SQLException { rs.updateBinaryStream(a0, a1); }
    public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { rs.updateBinaryStream(a0, a1, a2); }
    public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { rs.updateBinaryStream(a0, a1, a2); }
    public void updateBlob(int a0, InputStream a1) throws SQLException { rs.updateBlob(a0, a1); }
    public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { rs.updateBlob(a0, a1, a2); }
    public void updateBlob(int a0, Blob a1) throws SQLException { rs.updateBlob(a0, a1); }
    public void updateBlob(String a0, InputStream a1) throws SQLException { rs.updateBlob(a0, a1); }
    public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { rs.updateBlob(a0, a1, a2); }
    public void updateBlob(String a0, Blob a1) throws SQLException { rs.updateBlob(a0, a1); }
    public void updateBoolean(int a0, boolean a1) throws SQLException { rs.updateBoolean(a0, a1); }
    public void updateBoolean(String a0, boolean a1) throws SQLException { rs.updateBoolean(a0, a1); }
    public void updateByte(int a0, byte a1) throws SQLException { rs.updateByte(a0, a1); }
    public void updateByte(String a0, byte a1) throws SQLException { rs.updateByte(a0, a1); }
    public void updateBytes(int a0, byte[] a1) throws SQLException { rs.updateBytes(a0, a1); }
    public void updateBytes(String a0, byte[] a1) throws SQLException { rs.updateBytes(a0, a1); }
    public void updateCharacterStream(int a0, Reader a1) throws SQLException { rs.updateCharacterStream(a0, a1); }
    public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { rs.updateCharacterStream(a0, a1, a2); }
    public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { rs.updateCharacterStream(a0, a1, a2); }
    public void updateCharacterStream(String a0, Reader a1) throws SQLException { rs.updateCharacterStream(a0, a1); }
    public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { rs.updateCharacterStream(a0, a1, a2); }
    public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { rs.updateCharacterStream(a0, a1, a2); }
    public void updateClob(int a0, Reader a1) throws SQLException { rs.updateClob(a0, a1); }
    public void updateClob(int a0, Reader a1, long a2) throws SQLException { rs.updateClob(a0, a1, a2); }
    public void updateClob(int a0, Clob a1) throws SQLException { rs.updateClob(a0, a1); }
    public void updateClob(String a0, Reader a1) throws SQLException { rs.updateClob(a0, a1); }
    public void updateClob(String a0, Reader a1, long a2) throws SQLException { rs.updateClob(a0, a1, a2); }
    public void updateClob(String a0, Clob a1) throws SQLException { rs.updateClob(a0, a1); }
    public void updateDate(int a0, Date a1) throws SQLException { rs.updateDate(a0, a1); }
    public void updateDate(String a0, Date a1) throws SQLException { rs.updateDate(a0, a1); }
    public void updateDouble(int a0, double a1) throws SQLException { rs.updateDouble(a0, a1); }
    public void updateDouble(String a0, double a1) throws SQLException { rs.updateDouble(a0, a1); }
    public void updateFloat(int a0, float a1) throws SQLException { rs.updateFloat(a0, a1); }
    public void updateFloat(String a0, float a1) throws SQLException { rs.updateFloat(a0, a1); }
    public void updateInt(int a0, int a1) throws SQLException { rs.updateInt(a0, a1); }
    public void updateInt(String a0, int a1) throws SQLException { rs.updateInt(a0, a1); }
    public void updateLong(int a0, long a1) throws SQLException { rs.updateLong(a0, a1); }
    public void updateLong(String a0, long a1) throws SQLException { rs.updateLong(a0, a1); }
    public void updateNCharacterStream(int a0, Reader a1) throws SQLException { rs.updateNCharacterStream(a0, a1); }
    public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { rs.updateNCharacterStream(a0, a1, a2); }
    public void updateNCharacterStream(String a0, Reader a1) throws SQLException { rs.updateNCharacterStream(a0, a1); }
    public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { rs.updateNCharacterStream(a0, a1, a2); }
    public void updateNClob(int a0, Reader a1) throws SQLException { rs.updateNClob(a0, a1); }
    public void updateNClob(int a0, Reader a1, long a2) throws SQLException { rs.updateNClob(a0, a1, a2); }
    public void updateNClob(int a0, NClob a1) throws SQLException { rs.updateNClob(a0, a1); }
    public void updateNClob(String a0, Reader a1) throws SQLException { rs.updateNClob(a0, a1); }
    public void updateNClob(String a0, Reader a1, long a2) throws SQLException { rs.updateNClob(a0, a1, a2); }
    public void updateNClob(String a0, NClob a1) throws SQLException { rs.updateNClob(a0, a1); }
    public void updateNString(int a0, String a1) throws SQLException { rs.updateNString(a0, a1); }
    public void updateNString(String a0, String a1) throws SQLException { rs.updateNString(a0, a1); }
    public void updateNull(int a0) throws SQLException { rs.updateNull(a0); }
    public void updateNull(String a0) throws SQLException { rs.updateNull(a0); }
    public void updateObject(int a0, Object a1) throws SQLException { rs.updateObject(a0, a1); }
    public void updateObject(int a0, Object a1, int a2) throws SQLException { rs.updateObject(a0, a1, a2); }
    public void updateObject(String a0, Object a1) throws SQLException { rs.updateObject(a0, a1); }
    public void updateObject(String a0, Object a1, int a2) throws SQLException { rs.updateObject(a0, a1, a2); }
    public void updateRef(int a0, Ref a1) throws SQLException { rs.updateRef(a0, a1); }
    public void updateRef(String a0, Ref a1) throws SQLException { rs.updateRef(a0, a1); }
    public void updateRow() throws SQLException { rs.updateRow(); }
    public void updateRowId(int a0, RowId a1) throws SQLException { rs.updateRowId(a0, a1); }
    public void updateRowId(String a0, RowId a1) throws SQLException { rs.updateRowId(a0, a1); }
    public void updateSQLXML(int a0, SQLXML a1) throws SQLException { rs.updateSQLXML(a0, a1); }
    public void updateSQLXML(String a0, SQLXML a1) throws SQLException { rs.updateSQLXML(a0, a1); }
    public void updateShort(int a0, short a1) throws SQLException { rs.updateShort(a0, a1); }
    public void updateShort(String a0, short a1) throws SQLException { rs.updateShort(a0, a1); }
    public void updateString(int a0, String a1) throws SQLException { rs.updateString(a0, a1); }
    public void updateString(String a0, String a1) throws SQLException { rs.updateString(a0, a1); }
    public void updateTime(int a0, Time a1) throws SQLException { rs.updateTime(a0, a1); }
    public void updateTime(String a0, Time a1) throws SQLException { rs.updateTime(a0, a1); }
    public void updateTimestamp(int a0, Timestamp a1) throws SQLException { rs.updateTimestamp(a0, a1); }
    public void updateTimestamp(String a0, Timestamp a1) throws SQLException { rs.updateTimestamp(a0, a1); }
    public boolean wasNull() throws SQLException { return rs.wasNull(); }
}
