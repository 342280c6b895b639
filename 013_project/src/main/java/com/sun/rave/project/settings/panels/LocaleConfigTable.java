/*
 * Lets the user edit a project's default locale and encoding and its other supported
 * locale/encoding pairs as rows of a four-column table backed by LocaleConfigTableModel.
 * setElements parses comma-separated strings into rows, with the default row first. The user then
 * edits, inserts or deletes rows, and tableChanged keeps a single default checked. isTableComplete
 * validates every row through isRowComplete, reports problems on the status line and splits the
 * rows into the default pair and the supported lists. It must run before the getProject...
 * getters, which only read and join what it stored.
 */
package com.sun.rave.project.settings.panels;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

/**
 * Table component for listing the supported locales, encodings and default
 * locale and encoding
 **/

public class LocaleConfigTable extends JTable {
    // Model column indices
    static final int INDEX_DEFAULT_COLUMN = 0;
    /**
     * These are model indices; every lookup converts them with convertColumnIndexToView before
     * reading view cells.
     */
    static final int INDEX_LANGUAGE_COLUMN = 1;
    static final int INDEX_COUNTRY_COLUMN = 2;
    static final int INDEX_ENCODING_COLUMN = 3;

    /**
     * Extra width added to each header label's preferred width so the header text is not clipped.
     */
    static final int COLUMN_BUFFER_PIXELS = 10;

    /**
     * Separator used both to split the strings given to setElements and to join the strings the
     * getters return.
     */
    static final String LOCALE_DELIMITER = ",";

    private LocaleConfigTableModel model;

    /**
     * Set while tableChanged rewrites the default column, so the update events its own setValueAt
     * calls fire are ignored.
     */
    private boolean isJustifying = false;

    /**
     * Replaced in the constructor by five row heights; caps the viewport height.
     */
    private int maxTableHeight = 12;

    /**
     * Scratch values written by isRowComplete for one row and read right after by isTableComplete;
     * xfer_pattern is the key for the duplicate-locale check.
     */
    private String xfer_locale;
    private String xfer_pattern;
    private String xfer_encoding;

    /**
     * Rebuilt by isTableComplete from the non-default rows; index i of the locale list pairs with
     * index i of the encoding list.
     */
    private ArrayList supportedLocales = new ArrayList();
    private ArrayList supportedEncodings = new ArrayList();
    /**
     * Stay empty until isTableComplete finds a checked default row; the getters fall back to JVM
     * values while empty.
     */
    private String defaultLocale = "";
    private String defaultEncoding = "";

    public LocaleConfigTable(LocaleConfigTableModel model) {
        this.model = model;

        // Must happen before setModel below, or installing the model would replace the hand-built
        // columns and their editors.
        setAutoCreateColumnsFromModel(false);

        // Each column is as wide as its header label plus the buffer.
        String compareText = model.getColumnName(INDEX_DEFAULT_COLUMN);
        Dimension d = new JLabel(compareText).getPreferredSize();
        TableColumn column = new TableColumn(INDEX_DEFAULT_COLUMN,
                d.width + COLUMN_BUFFER_PIXELS);
        column.setHeaderValue(compareText);
        addColumn(column);

        compareText = model.getColumnName(INDEX_LANGUAGE_COLUMN);
        d = new JLabel(compareText).getPreferredSize();
        JComboBox languageBox = new JComboBox(Locale.getISOLanguages());
        column = new TableColumn(INDEX_LANGUAGE_COLUMN,
                d.width + COLUMN_BUFFER_PIXELS);
        column.setCellEditor(new DefaultCellEditor(languageBox));
        column.setHeaderValue(compareText);
        addColumn(column);

        compareText = model.getColumnName(INDEX_COUNTRY_COLUMN);
        d = new JLabel(compareText).getPreferredSize();
        String[] countries = Locale.getISOCountries();
        // A blank entry is put in front of the ISO country codes so a row can have a language
        // without a country.
        String[] tempCountries = new String[countries.length + 1];
        System.arraycopy(countries, 0, tempCountries, 1, countries.length);
        tempCountries[0] = ""; // default blank entry
        JComboBox countryBox = new JComboBox(tempCountries);
        column = new TableColumn(INDEX_COUNTRY_COLUMN,
                d.width + COLUMN_BUFFER_PIXELS);
        column.setCellEditor(new DefaultCellEditor(countryBox));
        column.setHeaderValue(compareText);
        addColumn(column);

        // The encoding column is at least as wide as this ten-character sample, or as the header
        // if that is wider.
        JLabel testLabel = new JLabel("8888888888");
        d = testLabel.getPreferredSize();
        int min = d.width;

        compareText = model.getColumnName(INDEX_ENCODING_COLUMN);
        d = new JLabel(compareText).getPreferredSize();

        int width = Math.max(min, d.width);
        column = new TableColumn(INDEX_ENCODING_COLUMN, width);
        column.setHeaderValue(compareText);
        addColumn(column);

        // Rows take the combo box height so the language and country editors fit inside a row.
        setRowHeight(countryBox.getPreferredSize().height);
        // The viewport shows at most five rows, after which it scrolls.
        maxTableHeight = 5 * getRowHeight();

        // Fixed column widths, single row selection.
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        this.setModel(model);
    }

    /**
     * The model allows every cell, so this override is what keeps the encoding column read-only;
     * its values come only from setElements or a new row's VM default.
     */
    public boolean isCellEditable(int row, int col) {
        // return false for the encoding col
        return col != convertColumnIndexToView(INDEX_ENCODING_COLUMN);
    }

    /*
     * Keeps a single default row when the default column is changed
     */
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        // Only cell updates are handled, and events fired by the loop below are skipped through
        // isJustifying.
        if (e.getType() == TableModelEvent.UPDATE && !isJustifying) {
            int row = e.getFirstRow();
            int col = this.convertColumnIndexToView(e.getColumn());
            int defaultCol = this
                    .convertColumnIndexToView(INDEX_DEFAULT_COLUMN);
            // Example: checking row 2 sets row 2 true and every other row false. Unchecking the
            // current default also lands here and sets it true again, so the default moves only
            // when another row is checked.
            if (row >= 0 && col == defaultCol) // default col
            {
                isJustifying = true;

                // un-default all other rows
                for (int i = 0; i < getRowCount(); i++) {
                    Boolean b = (i == row) ? new Boolean(true) : new Boolean(
                            false);
                    setValueAt(b, i, col);
                }

                isJustifying = false;
            }
        }
    }

    /**
     * Returns true only when language is a non-empty String, country is a String (possibly empty)
     * and encoding is a non-empty String. Any other cell value gives false, and the xfer fields
     * may then hold partial values that the caller does not use.
     */
    private boolean isRowComplete(int row) {
        // validate language, country and encoding and keep them in the xfer fields
        Object o = getValueAt(row, convertColumnIndexToView(INDEX_LANGUAGE_COLUMN));
        if (o instanceof String) {
            String tempString;
            if (o == null || o.toString().length() < 1)
                return false;
            xfer_locale = o.toString();
            o = getValueAt(row, convertColumnIndexToView(INDEX_COUNTRY_COLUMN));
            if (o instanceof String) {
                if (o == null)
                    return false;
                tempString = o.toString();
                if (tempString.length() > 0) {
                    // Example: "zh" with "TW" gives xfer_locale "zh-TW"; an empty country leaves
                    // just "zh".
                    xfer_locale += "-" + tempString;
                    xfer_pattern = xfer_locale + tempString;
                } else {
                    xfer_pattern = xfer_locale + "__";
                }
                o = getValueAt(row, convertColumnIndexToView(INDEX_ENCODING_COLUMN));
                if (o instanceof String) {
                    if (o == null || o.toString().length() < 1)
                        return false;
                    xfer_encoding = o.toString();
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Validates the table and collects the default and the other supported
     * locales and encodings
     */
    public boolean isTableComplete() {
        // rd collects the result across all rows instead of stopping at the first problem. Each
        // problem overwrites the status text, so only the last one stays visible.
        boolean rd = true;
        boolean foundDefault = false;

        // Patterns of the rows already checked, used to detect duplicate locales.
        ArrayList tempArrayList = new ArrayList(getRowCount());
        // The lists are recreated on each call so repeated validations do not accumulate entries.
        supportedLocales = new ArrayList(getRowCount());
        supportedEncodings = new ArrayList(getRowCount());

        // Terminate edit session for the table.
        if (isEditing()) {
            // Commits a value still open in a cell editor to the model before the rows are read.
            cellEditor.stopCellEditing();
        }

        for (int row = 0; row < getRowCount(); row++) {
            // first check completeness
            if (!isRowComplete(row)) {
                String value = NbBundle.getMessage(LocaleConfigTable.class,
                        "MSG_RowIncomplete", "" + (row + 1));
                StatusDisplayer.getDefault().setStatusText(value);
                rd = false;
                // Incomplete rows are skipped entirely: no duplicate check and no entry in the
                // lists.
                continue;
            }

            // For comparing currently defined locale with list of processed
            // ones.
            if (tempArrayList.contains(xfer_pattern)) {
                // A duplicate is reported, but the row is still processed and added to the lists
                // below.
                String value = NbBundle.getMessage(LocaleConfigTable.class,
                        "MSG_DuplicateLocale", xfer_locale);
                StatusDisplayer.getDefault().setStatusText(value);
                rd = false;
            }
            try {
                // Charset.isSupported throws IllegalCharsetNameException for a malformed name, so
                // both paths report the same message.
                if (!Charset.isSupported(xfer_encoding)) {
                    String value = NbBundle.getMessage(LocaleConfigTable.class,
                            "MSG_UnsupportedEncoding", xfer_encoding);
                    StatusDisplayer.getDefault().setStatusText(value);
                    rd = false;
                }
            } catch (IllegalCharsetNameException ice) {
                String value = NbBundle.getMessage(LocaleConfigTable.class,
                        "MSG_UnsupportedEncoding", xfer_encoding);
                StatusDisplayer.getDefault().setStatusText(value);
                rd = false;
            }
            tempArrayList.add(xfer_pattern);

            // then look for a default and use it.
            Object o = getValueAt(row, convertColumnIndexToView(INDEX_DEFAULT_COLUMN));
            if (o instanceof Boolean) {
                if (o == null)
                    rd = false;
                if (((Boolean) o).booleanValue() == true) {
                    // With two checked rows both are named, and the later row becomes the stored
                    // default.
                    if (foundDefault) {
                        String value = NbBundle.getMessage(
                                LocaleConfigTable.class, "MSG_TwoDefaults",
                                defaultLocale, xfer_locale);
                        StatusDisplayer.getDefault().setStatusText(value);
                        rd = false;
                    }
                    foundDefault = true;
                    defaultLocale = xfer_locale;
                    defaultEncoding = xfer_encoding;
                }
            } else
                rd = false;
            // all others need to go to the private list
            if (!(o instanceof Boolean && ((Boolean) o).booleanValue())) {
                supportedLocales.add(xfer_locale);
                supportedEncodings.add(xfer_encoding);
            }
        }

        supportedLocales.trimToSize();
        supportedEncodings.trimToSize();

        // no default row found
        if (!foundDefault) {
            String value = NbBundle.getMessage(LocaleConfigTable.class,
                    "MSG_NoDefault");
            StatusDisplayer.getDefault().setStatusText(value);
            rd = false;
        }

        // The status line is cleared only when every check passed.
        if (rd) {
            StatusDisplayer.getDefault().setStatusText("");
        }

        return rd;
    }

    /*
     * For the calling component
     */
    protected String getProjectSupportedLocales() {
        // Joins the list with no trailing delimiter, e.g. ["ja-JP","zh"] gives "ja-JP,zh"; an
        // empty list gives "".
        StringBuffer sLocales = new StringBuffer(128);
        int i;
        // Return the other supported languages
        for (i = 0; i < supportedLocales.size(); i++) {
            sLocales.append((String) supportedLocales.get(i));
            if (i + 1 < supportedLocales.size())
                sLocales.append(LOCALE_DELIMITER);
        }
        return sLocales.toString();
    }

    protected String getProjectSupportedEncodings() {
        // Same joining as the locales, in the same order, so encodings pair with locales by
        // position.
        StringBuffer sEncodings = new StringBuffer(128);
        int i;
        // Return the other supported encodings
        for (i = 0; i < supportedEncodings.size(); i++) {
            sEncodings.append((String) supportedEncodings.get(i));
            if (i + 1 < supportedEncodings.size())
                sEncodings.append(LOCALE_DELIMITER);
        }
        return sEncodings.toString();
    }

    protected String getProjectDefaultLocale() {
        // Return the default first
        if (defaultLocale == null || defaultLocale.length() <= 0) {
            // Falls back to the JVM locale as language-country, e.g. "en-US"; an empty country
            // gives "en-".
            return Locale.getDefault().getLanguage() + "-"
                    + Locale.getDefault().getCountry();
        }
        return defaultLocale;
    }

    protected String getProjectDefaultEncoding() {
        // Falls back to the model's VM encoding, which is file.encoding or ISO-8859-1.
        if (defaultEncoding == null || defaultEncoding.length() <= 0)
            return model.getVMDefaultEncoding();
        return defaultEncoding;
    }

    /*
     * Parses the strings and fills up the LocaleConfigTableModel.
     */
    public void setElements(String dLocale, String dEncoding,
            String supportedLocs, String supportedEncs) {

        // Rebuilds the model from scratch; the default row is always added first and marked true.
        model.clearList();

        ArrayList newRow = new ArrayList(4);
        newRow.add(new Boolean(true));

        // first fill up the default element
        if (dLocale == null)
            dLocale = Locale.getDefault().getLanguage() + "-"
                    + Locale.getDefault().getCountry();

        if (dEncoding == null)
            dEncoding = model.getVMDefaultEncoding();

        // Expects "ll" or "ll-CC": "ja-JP" gives "ja" and "JP", and any string shorter than five
        // characters gets a blank country. The string needs at least two characters or substring
        // throws.
        newRow.add(dLocale.substring(0, 2));
        if (dLocale.length() < 5) {
            newRow.add("");
        } else {
            newRow.add(dLocale.substring(3));
        }
        newRow.add(dEncoding);

        // setData fires no model event, so the view is refreshed explicitly at the end.
        model.setData(newRow);

        // then fill the others.
        if (supportedLocs != null) {
            // Encodings are matched to locales by position; a locale with none gets the VM's
            // default encoding, as the default locale does.
            StringTokenizer st = new StringTokenizer(supportedLocs,
                    LOCALE_DELIMITER);
            StringTokenizer en = new StringTokenizer(supportedEncs,
                    LOCALE_DELIMITER);
            while (st.hasMoreTokens()) {
                newRow = new ArrayList(4);
                newRow.add(new Boolean(false));
                String tk = st.nextToken();
                newRow.add(tk.substring(0, 2));
                if (tk.length() < 5) {
                    newRow.add("");
                } else {
                    newRow.add(tk.substring(3));
                }
                tk = en.hasMoreTokens() ? en.nextToken() : model.getVMDefaultEncoding();
                newRow.add(new String(tk));
                model.setData(newRow);
            }
        }

        // Drops any open editor, whose row may no longer exist, and redraws for the rebuilt rows.
        removeEditor();
        resizeAndRepaint();
    }

    public void insertNewRow() {
        int row = this.getSelectedRow();

        // With no selection (-1) the model appends at the end. The new row is the default only if
        // the table was empty, and it uses the JVM language and country and the VM encoding.
        row = model.insertRow(row);

        // select the new row
        setRowSelectionInterval(row, row);

        // scroll to new row
        Rectangle r = getCellRect(row, 0, false);
        if (r != null) {
            scrollRectToVisible(r);
        }

        removeEditor();
        resizeAndRepaint();
    }

    /**
     * Beeps when no row is selected. Deleting the default row leaves no default until another is
     * checked, which isTableComplete reports.
     */
    public void deleteRow() {
        int row = this.getSelectedRow();

        // remove the row from the model
        if (row >= 0 && row < model.getRowCount()) {
            model.removeRow(row);

            // set selection to next row
            if (row >= model.getRowCount())
                row--;
            if (row >= 0) {
                setRowSelectionInterval(row, row);
                // scroll to new row
                Rectangle r = getCellRect(row, 0, false);
                if (r != null) {
                    scrollRectToVisible(r);
                }
                removeEditor();
                resizeAndRepaint();
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Height is exactly the model's row count times the row height, so the table never shows
        // empty space below its rows.
        d.height = getRowHeight() * model.getRowCount();
        return d;
    }

    public Dimension getPreferredScrollableViewportSize() {
        Dimension d = getPreferredSize();
        // Lets the table grow up to maxTableHeight (five rows) inside a scroll pane before it
        // scrolls.
        d.height = Math.min(d.height, maxTableHeight);
        return d;
    }
}
