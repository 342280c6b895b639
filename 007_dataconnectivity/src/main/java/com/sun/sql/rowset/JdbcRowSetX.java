package com.sun.sql.rowset;

import javax.sql.rowset.JdbcRowSet;

/** A connected row set, a bean whose command runs over the data source its JNDI name names. */
public interface JdbcRowSetX extends JdbcRowSet {
}
