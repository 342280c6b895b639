package com.sun.rave.dataconnectivity.querybuilder;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import org.openide.ErrorManager;

/** A read-only table of the rows of a query's result, headed by its column labels. */
public class QueryBuilderResultTable extends JTable {

    public QueryBuilderResultTable() {
    }

    /**
     * Shows the rows of rs from where it stands (as far as its maximum rows let it go), then closes
     * it, so that its connection holds no locks while the rows are shown.
     */
    public void displayResultSet(ResultSet rs) {
        Vector<String> columns = new Vector<String>();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        try {
            ResultSetMetaData md = rs.getMetaData();
            // JDBC columns count from 1. Labels are read rather than names, so an alias in the
            // query heads its column.
            for (int i = 1; i <= md.getColumnCount(); i++) {
                columns.add(md.getColumnLabel(i));
            }
            while (rs.next()) {
                Vector<Object> row = new Vector<Object>();
                // Each row reads as many values as there are headers, so every row lines up with
                // the columns.
                for (int i = 1; i <= columns.size(); i++) {
                    row.add(rs.getObject(i));
                }
                rows.add(row);
            }
            rs.close();
        } catch (SQLException e) {
            // On an SQL error the rows read before it are still shown below.
            ErrorManager.getDefault().notify(e);
        }
        // Cells are never editable, as the table only shows the result.
        setModel(new DefaultTableModel(rows, columns) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
    }
}
