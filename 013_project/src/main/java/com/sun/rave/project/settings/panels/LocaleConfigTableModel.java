package com.sun.rave.project.settings.panels;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * Table model to manage the supported locales, encodings and default locale and
 * encoding.
 * @see LocaleConfigTable
 **/
public class LocaleConfigTableModel extends AbstractTableModel {
    /**
     * The order of these headers must match the INDEX_ constants in LocaleConfigTable.
     */
    private String[] columnNames = {
            NbBundle.getMessage(LocaleConfigTableModel.class, "HDR_Default"),
            NbBundle.getMessage(LocaleConfigTableModel.class, "HDR_Language"),
            NbBundle.getMessage(LocaleConfigTableModel.class, "HDR_Country"),
            NbBundle.getMessage(LocaleConfigTableModel.class, "HDR_Encoding") };

    private ArrayList rowList;

    /**
     * Creates a default LocaleConfigTableModel
     **/
    public LocaleConfigTableModel() {
        this(null);
    }

    /**
     * Creates a LocaleConfigTableModel with an ArrayList initialized
     * @param values
     *            An ArrayList of ArrayLists as rows. The number of values
     *            per row should be equal to the number of columns declared in
     *            this model.
     **/
    public LocaleConfigTableModel(ArrayList values) {
        if (values == null)
            this.rowList = getDefaultData();
        else
            this.rowList = values;
    }

    // -- begin table model convenience methods
    private ArrayList getDefaultData() {
        ArrayList deflist = new ArrayList();
        ArrayList defaltList = new ArrayList();
        defaltList.add(new Boolean(true));
        defaltList.add(new String("en"));
        defaltList.add(new String("US"));
        defaltList.add(new String("ISO-8859-1"));
        deflist.add(defaltList);

        ArrayList nlist = new ArrayList();
        nlist.add(new Boolean(false));
        nlist.add(new String("ja"));
        nlist.add(new String("JP"));
        nlist.add(new String("Shift_JIS"));
        deflist.add(nlist);

        nlist = new ArrayList();
        nlist.add(new Boolean(false));
        nlist.add(new String("zh"));
        nlist.add(new String("CN"));
        nlist.add(new String("UTF-8"));
        deflist.add(nlist);

        nlist = new ArrayList();
        nlist.add(new Boolean(false));
        nlist.add(new String("zh"));
        nlist.add(new String("TW"));
        nlist.add(new String("Big5"));
        deflist.add(nlist);

        return deflist;
    }

    private ArrayList getNewRowData() {
        ArrayList defaltList = new ArrayList();
        // A new row is the default only when the table is empty, which keeps a single default.
        defaltList.add(new Boolean(getRowCount() < 1));
        defaltList.add(Locale.getDefault().getLanguage());
        defaltList.add(Locale.getDefault().getCountry());
        defaltList.add(getVMDefaultEncoding());
        return defaltList;
    }

    /**
     * Falls back to ISO-8859-1 when the file.encoding property is missing or empty.
     */
    protected String getVMDefaultEncoding() {
        String encoding = System.getProperty("file.encoding");
        if (encoding == null || encoding.length() <= 0)
            encoding = "ISO-8859-1";
        return encoding;
    }

    public int getRowCount() {
        return (rowList == null) ? 0 : rowList.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int i) {
        return columnNames[i];
    }

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    // returns the class of the first element in a column
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public Object getValueAt(int row, int col) {
        // Out-of-range rows or columns read as an empty string rather than throwing.
        if (row < 0 || row >= getRowCount())
            return "";
        ArrayList rl = (ArrayList) rowList.get(row);
        // get the data from the supplied arraylist.
        Object o = null;
        if (col >= 0 && col < rl.size()) {
            o = rl.get(col);
        } else {
            o = "";
        }
        return o;
    }

    // allows editing of the table and update the model
    public void setValueAt(Object aValue, int row, int column) {
        if (row < 0 || row >= getRowCount())
            return;
        ArrayList a = (ArrayList) rowList.get(row);
        // The column must already exist in the row list, or ArrayList.set throws.
        a.set(column, aValue);
        fireTableCellUpdated(row, column);
    }

    /**
     * Inserts a row at the given index.
     **/
    public void setData(int index, ArrayList data) {
        rowList.add(index, data);
    }

    public void setData(ArrayList data) {
        rowList.add(data);
    }

    /**
     * A negative or out-of-range row appends; returns the index actually used.
     */
    public int insertRow(int row) {
        int index = row;
        if (row < 0 || row >= rowList.size())
            index = rowList.size();
        rowList.add(index, getNewRowData());
        return index;
    }

    public void removeRow(int row) {
        rowList.remove(row);
    }

    public void clearList() {
        rowList.clear();
    }
    // -- end convenience methods
}
