/*
 * Shows either exports or imports in one two-column table and writes the user's edits back into
 * the same array. Each set call clears the other kind first, so the panel holds at most one array,
 * and row i always stands for element i. Edits live only in the table model until saveValues
 * copies them into the array.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.sql.DataSourceExport;
import com.sun.rave.sql.DataSourceImport;
import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import org.openide.util.NbBundle;

/**
 * The data sources of an export or an import, one row each: a check box (export or import it) and the
 * name, which may be changed for an import.
 */
public class DataSourcesViewPanel extends JPanel {
    private final DefaultTableModel model;
    private final JTable table;
    private DataSourceExport[] exports;
    private DataSourceImport[] imports;

    public DataSourcesViewPanel() {
        super(new BorderLayout());
        model = new DefaultTableModel(new Object[] {"", NbBundle.getMessage(DataSourcesViewPanel.class, "DATA_SOURCE_NAME_COLUMN")}, 0) {
            public Class getColumnClass(int column) {
                return column == 0 ? Boolean.class : String.class;
            }

            public boolean isCellEditable(int row, int column) {
                // The check box is always editable; the name can be edited only while imports are
                // shown.
                return column == 0 || imports != null;
            }
        };
        table = new JTable(model);
        // Keeps the check box column narrow so the name column gets the width.
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setPreferredSize(new java.awt.Dimension(360, 180));
    }

    public void setDataSourceExports(DataSourceExport[] exports) {
        clear();
        this.exports = exports;
        for (int i = 0; exports != null && i < exports.length; i++) {
            model.addRow(new Object[] {exports[i].isExportable(), exports[i].getDisplayName()});
        }
    }

    public void setDataSourceImports(DataSourceImport[] imports) {
        clear();
        this.imports = imports;
        for (int i = 0; imports != null && i < imports.length; i++) {
            model.addRow(new Object[] {imports[i].isImportable(), imports[i].getName()});
        }
    }

    /** Puts the check boxes (and the names of an import) back into the exports or imports. */
    public void saveValues() {
        if (table.isEditing()) {
            // Commits a cell that is still being edited, so its last value is in the model before
            // the rows are read.
            table.getCellEditor().stopCellEditing();
        }
        for (int i = 0; i < model.getRowCount(); i++) {
            boolean checked = Boolean.TRUE.equals(model.getValueAt(i, 0));
            if (exports != null) {
                exports[i].setExportable(checked);
            } else if (imports != null) {
                imports[i].setImportable(checked);
                // Names are stored trimmed, so " HR " becomes "HR".
                imports[i].setName(((String) model.getValueAt(i, 1)).trim());
            }
        }
    }

    public void clear() {
        exports = null;
        imports = null;
        // Drops every row, so the next set call starts again at row 0.
        model.setRowCount(0);
    }
}
