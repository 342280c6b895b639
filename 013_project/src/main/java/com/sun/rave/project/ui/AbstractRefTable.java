package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.SymbolicPath;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.openide.awt.JFileChooserRave;
import org.openide.util.NbBundle;

/**
 * A table of the paths of one kind (class, source or documentation) of a library reference,
 * with buttons to add and remove paths. Subclasses name the columns and say how a path is
 * shown and edited; the list they return from getPathList is the one edited here.
 */
public abstract class AbstractRefTable extends JPanel {

    private final RefTableModel model = new RefTableModel();
    private final JTable table;
    private final JButton addButton;
    private final JButton removeButton;
    /**
     * One Object[] per path; row i shows entry i of getPathList, and setCellValue relies on that
     * index.
     */
    private ArrayList rows = new ArrayList();

    protected AbstractRefTable() {
        super(new BorderLayout(4, 4));
        // The header shows a per-column tool tip from getColumnHints.
        table = new JTable(model) {
            protected JTableHeader createDefaultTableHeader() {
                return new JTableHeader(columnModel) {
                    public String getToolTipText(MouseEvent e) {
                        int col = columnAtPoint(e.getPoint());
                        String[] hints = getColumnHints();
                        // Columns beyond the hints, or points off any column, get no tip.
                        return col >= 0 && col < hints.length ? hints[col] : null;
                    }
                };
            }
        };
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addButton = new JButton(NbBundle.getMessage(AbstractRefTable.class, "LBL_AddPath"));
        removeButton = new JButton(NbBundle.getMessage(AbstractRefTable.class, "LBL_RemovePath"));
        buttons.add(addButton);
        buttons.add(removeButton);
        add(buttons, BorderLayout.SOUTH);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addPath();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedPaths();
            }
        });
    }

    /** The column titles. */
    protected abstract String[] getColumnNames();

    /** The column tool tips. */
    protected abstract String[] getColumnHints();

    /** The column value classes. */
    protected abstract Class[] getColumnClasses();

    /** The paths shown, a list of SymbolicPath that this table edits. */
    public abstract ArrayList getPathList();

    /** Set the actions a newly added path starts with. */
    protected abstract void addPathActions(SymbolicPath path);

    /** The cells of the row showing a path. */
    protected abstract Object[] tableArrayFactory(SymbolicPath path);

    /** Store an edited cell into the path of the row. */
    protected abstract void setCellValue(Object value, int row, int col);

    /**
     * Start editing the given reference; subclasses reset their path list and then call
     * updateTableModel.
     */
    public void initModel(LibraryReference ref) {
        // The table is not told here; it shows the old rows until updateTableModel runs.
        rows = new ArrayList();
    }

    /**
     * Rebuild the rows from the path list.
     */
    public void updateTableModel() {
        ArrayList list = getPathList();
        rows = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            rows.add(tableArrayFactory((SymbolicPath) list.get(i)));
        }
        // A structure change is fired because the column arrays come from the subclass and may
        // differ from one reference to another.
        model.fireTableStructureChanged();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        addButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
    }

    private void addPath() {
        JFileChooser chooser = JFileChooserRave.getJFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File[] files = chooser.getSelectedFiles();
        // Falls back to the single selection when the multi-selection list comes back empty.
        if (files == null || files.length == 0) {
            files = new File[] {chooser.getSelectedFile()};
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) {
                continue;
            }
            SymbolicPath path = ProjectUtil.deriveSymbolicPath(files[i],
                    ProjectManager.getDefault().getCurrentProject());
            // Actions are set before the path joins the list, so its row is built with them.
            addPathActions(path);
            getPathList().add(path);
        }
        updateTableModel();
    }

    private void removeSelectedPaths() {
        int[] selected = table.getSelectedRows();
        ArrayList list = getPathList();
        // Removes from the highest index down so earlier removals do not shift the ones still to
        // go; rows 1 and 3 remove 3 and then 1.
        for (int i = selected.length - 1; i >= 0; i--) {
            // Skips indexes the path list no longer has when rows and list disagree.
            if (selected[i] < list.size()) {
                list.remove(selected[i]);
            }
        }
        updateTableModel();
    }

    private class RefTableModel extends AbstractTableModel {

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return getColumnNames().length;
        }

        public String getColumnName(int col) {
            return getColumnNames()[col];
        }

        public Class getColumnClass(int col) {
            return getColumnClasses()[col];
        }

        public Object getValueAt(int row, int col) {
            return ((Object[]) rows.get(row))[col];
        }

        public boolean isCellEditable(int row, int col) {
            // Only Boolean cells can be edited, and only while the panel is enabled.
            return getColumnClasses()[col] == Boolean.class && AbstractRefTable.this.isEnabled();
        }

        public void setValueAt(Object value, int row, int col) {
            ((Object[]) rows.get(row))[col] = value;
            setCellValue(value, row, col);
            fireTableCellUpdated(row, col);
        }
    }
}
