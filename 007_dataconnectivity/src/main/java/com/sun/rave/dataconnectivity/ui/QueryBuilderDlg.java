/*
 * Shows a small form where the user picks a statement type, a field text, a table, an optional
 * Where condition and value, and an optional ORDER BY column. Submit builds SQL text from these
 * fields, runs it through a rowset bound to a JNDI data source, shows the rows in the shared
 * TableRepresentation window and then closes the dialog. buildQuery must run before getResultSet,
 * because it sets the parameter field that getResultSet binds to the single "?" placeholder. An
 * SQLException is shown to the user as a message and also passed to the error manager. Every
 * component sits at fixed pixel bounds on a layout-free content pane.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.explorer.SingleTableNode;
import com.sun.rave.dataconnectivity.querymodel.Column;
import com.sun.rave.dataconnectivity.querymodel.Literal;
import com.sun.rave.dataconnectivity.querymodel.Predicate;
import com.sun.rave.dataconnectivity.querymodel.SortSpecification;
import com.sun.rave.dataconnectivity.querymodel.Where;
import com.sun.sql.rowset.JdbcRowSetX;
import com.sun.sql.rowset.JdbcRowSetXImpl;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

/**
 * A Simple dialog that displays a very basic query builder.
 * It allows users to create INSERT/SELECT/DELETE/UPDATE query
 * statements to retrieve the table contents for database table.
 *
 */
public class QueryBuilderDlg  extends JDialog  {

    // UI Components
    private JLabel SQLQueryTypeLabel = new JLabel();
    /**
     * Supplies the first word of the statement; buildQuery reads its selection only when Submit is
     * pressed.
     */
    private JComboBox SQLQueryTypeCombo = new JComboBox();
    private JLabel tableNameLabel = new JLabel();
    private JTextField tableNameTextField = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel fieldNameResLabel = new JLabel();
    /**
     * This one text feeds both the select list after the statement type and the column of the
     * Where predicate.
     */
    private JTextField fieldNameResTextField = new JTextField();
    /**
     * The operator placed by the Predicate between the Where column and the "?" placeholder.
     */
    private JComboBox condComboBox = new JComboBox();
    private JComboBox typeComboBox = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    /**
     * The Where value; when it is not blank, buildQuery adds a Where clause and keeps the trimmed
     * text in parameter.
     */
    private JTextField jTextField3 = new JTextField();
    private JLabel orderByLabel = new JLabel();
    private JLabel fieldNameLabel = new JLabel();
    /**
     * The ORDER BY column; when it is blank, no ORDER BY clause is added.
     */
    private JTextField fieldNametextField = new JTextField();
    private JComboBox orderComboBox = new JComboBox();
    private JButton submitBtn = new JButton();
    private JButton resetBtn = new JButton();
    private ComboBoxModel comboBoxModel1 = new DefaultComboBoxModel();
    /**
     * Fills the table text field at init and is the fallback table in getResultSet when the query
     * is null; buildQuery reads the text field instead.
     */
    private String tableName = null;
    /**
     * Appended to dataSourcePrefix, so a null value becomes the text "null" in the JNDI name.
     */
    private String dataSourceName = null;
    /** The Where row's value for the query that buildQuery made last, or null. */
    private String parameter = null;
    
    /**
     * Forms the JNDI lookup name; for example, a data source name "Travel" gives
     * "java:comp/env/jdbc/Travel".
     */
    private final static String dataSourcePrefix = "java:comp/env/jdbc/";
    
        // For RowSet Creation
    private final static int NOT_TOO_MANY_ROWS = 41;   // To fetch 41 rows at a time and fetch size
    
    /**
     * Starts with an empty table text and a null data source name.
     */
    public QueryBuilderDlg() {
        this("", null);
    }
    /**
     * Main query builder dialog. Creates an instance of query Builder
     *  with a table name and data source name
     *
     */
    public QueryBuilderDlg(String tableName, String dataSourceName) {
        this.dataSourceName = dataSourceName;
        this.tableName = tableName;
        // init must run before center, because center reads the size that init sets; any exception
        // is printed and the dialog is still constructed.
        try {
            init();
            center();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /*
     * Layout the palette.
     */
    private void init() throws Exception {
        
        this.setSize(new Dimension(491, 265));
        // With no layout manager, each component's setBounds call alone decides where it appears.
        getContentPane().setLayout(null);
        this.setTitle(NbBundle.getMessage(QueryBuilderDlg.class, "SIMPLE_QUERY_BUILDER"));
        // Query Type Label
        SQLQueryTypeLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class, "SQL_QUERY_TYPE"));
        SQLQueryTypeLabel.setBounds(new Rectangle(15, 15, 100, 15));
        SQLQueryTypeCombo.setBounds(new Rectangle(130, 15, 124, 20));
        
        // The first item added becomes the selection, so SELECT is the default statement type.
        SQLQueryTypeCombo.addItem("SELECT");
        SQLQueryTypeCombo.addItem("UPDATE");
        SQLQueryTypeCombo.addItem("INSERT");
        SQLQueryTypeCombo.addItem("DELETE");
        SQLQueryTypeCombo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
               SQLQueryType_actionPerformed( e );
            }
        });
        
        // Table Name Label
        tableNameLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class, "TABLE_NAME"));
        tableNameLabel.setBounds(new Rectangle(15, 50, 100, 15));
        tableNameTextField.setBounds(new Rectangle(130, 50, 125, 20));
        // Later edits to this field, not the tableName field, decide the table that buildQuery
        // uses.
        tableNameTextField.setText(tableName);
        // Where Label
        jLabel3.setText(NbBundle.getMessage(QueryBuilderDlg.class, "WHERE"));   // "Where"
        jLabel3.setBounds(new Rectangle(130, 80, 145, 15));
        
        // Where Resource Label
        fieldNameResLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class, "FIELD_NAME"));    // Field Name
        fieldNameResLabel.setBounds(new Rectangle(15, 110, 85, 15));
        fieldNameResTextField.setBounds(new Rectangle(105, 105, 59, 20));
        // With this default, an untouched form builds "SELECT * FROM <table>".
        fieldNameResTextField.setText("*");
        condComboBox.setBounds(new Rectangle(180, 105, 75, 20));
        condComboBox.addItem(">");
        condComboBox.addItem("<");
        condComboBox.addItem("=");
        condComboBox.addItem("like");
        
        typeComboBox.setBounds(new Rectangle(265, 105, 124, 20));
        typeComboBox.addItem("Text");
        typeComboBox.addItem("Number");
        typeComboBox.addItem("Date/Time");
        jLabel5.setText(":");
        jLabel5.setBounds(new Rectangle(400, 105, 10, 15));
        jTextField3.setBounds(new Rectangle(415, 105, 59, 20));
        // Order By Label
        orderByLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class, "ORDER_BY"));
        orderByLabel.setBounds(new Rectangle(130, 140, 105, 15));
        fieldNameLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class, "FIELD_NAME"));
        fieldNameLabel.setBounds(new Rectangle(15, 170, 70, 15));
        fieldNametextField.setBounds(new Rectangle(105, 165, 59, 20));
        orderComboBox.setBounds(new Rectangle(185, 165, 125, 20));
        orderComboBox.addItem(NbBundle.getMessage(QueryBuilderDlg.class, "ASCENDING"));
        orderComboBox.addItem(NbBundle.getMessage(QueryBuilderDlg.class, "DESCENDING"));
        orderComboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                orderComboBox_actionPerformed( e );
            }
        });
        
        // Submit Button
        submitBtn.setText(NbBundle.getMessage( QueryBuilderDlg.class, "SUBMIT"));
        submitBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                submitBtn_actionPerformed( e );
            }
        });
        submitBtn.setBounds(new Rectangle(300, 200, 80, 25));
        // Reset Button
        resetBtn.setText(NbBundle.getMessage(QueryBuilderDlg.class, "RESET"));
        resetBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Reset clears only the table text; every other field keeps its value.
                tableNameTextField.setText("");
            }
        });
        resetBtn.setBounds(new Rectangle(390, 200, 85, 25));
        getContentPane().add(resetBtn, null);
        getContentPane().add(submitBtn, null);
        getContentPane().add(orderComboBox, null);
        getContentPane().add(fieldNametextField, null);
        getContentPane().add(fieldNameLabel, null);
        getContentPane().add(orderByLabel, null);
        getContentPane().add(jTextField3, null);
        getContentPane().add(jLabel5, null);
        getContentPane().add(typeComboBox, null);
        getContentPane().add(condComboBox, null);
        getContentPane().add(fieldNameResTextField, null);
        getContentPane().add(fieldNameResLabel, null);
        getContentPane().add(jLabel3, null);
        getContentPane().add(tableNameTextField, null);
        getContentPane().add(tableNameLabel, null);
        getContentPane().add(SQLQueryTypeCombo, null);
        getContentPane().add(SQLQueryTypeLabel, null);
         
    }
    private void orderComboBox_actionPerformed(ActionEvent e){
    
    }
    private void SQLQueryType_actionPerformed(ActionEvent e){
        
    }
    
    /**
     * Center the dialog box on the screen
     */
    public void center() {
        // For a 1024x768 screen and the 491x265 size, integer division places the dialog at (266,
        // 251).
        Dimension size = this.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation( (screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    }
    
    /**
     * On Submit by user
     *
     */
    void submitBtn_actionPerformed(ActionEvent e) {
        // buildQuery sets parameter before execute reads it; the dialog is hidden and disposed
        // even when the query fails, because execute handles SQLException itself.
        String query = buildQuery();
        execute(query);   // Execute the SQL Query
        this.setVisible(false);
        this.dispose(); // Close the Dialog
    }
    
    /**
     * Set the Query Type
     *
     * @return query Query Type as String
     */
    private String buildQuery(){
        // The query type, the field text and the table text give the statement. For example, SELECT,
        // "*" and EMP give "SELECT * FROM EMP".
        StringBuffer query = new StringBuffer().append( (String)SQLQueryTypeCombo.getSelectedItem()).append(" ");
        query.append(fieldNameResTextField.getText()).append(" FROM ").append( tableNameTextField.getText());
        // A value in the Where row restricts the rows: <field> <condition> ?, the value a parameter.
        parameter = jTextField3.getText().trim().length() > 0 ? jTextField3.getText().trim() : null;
        if (parameter != null) {
            // Only the "?" placeholder goes into the text, never the value itself, so getResultSet
            // binds the value at index 1.
            query.append(new Where(new Predicate(new Column(null, fieldNameResTextField.getText().trim()),
                    new Literal("?"), (String) condComboBox.getSelectedItem())).genText());
        }
        if (fieldNametextField.getText().trim().length() > 0) {
            // The clause starts on a new line, after the Where text if there is one.
            query.append("\nORDER BY ").append(new SortSpecification(new Column(null, fieldNametextField.getText().trim()),
                    (String) orderComboBox.getSelectedItem()).genText());
        }
        return query.toString();
    }
    
    /**
     * Execute the SQL Query and show the result in a tabular
     * format to the end user
     *
     * @param   query Query String built by querybuilder
     */
    public void execute(String query) {
        // Saves the main window's cursor so that the finally block can restore it after the busy
        // cursor.
        JFrame main = (JFrame)WindowManager.getDefault().getMainWindow();
        Cursor savedCursor = main.getCursor();
        // Set busy cursor.
        main.setCursor(Utilities.createProgressCursor(main));
        
        // The finally block restores the cursor whether the query succeeds or throws.
        try {
            ResultSet results = getResultSet(query);
            // One shared table window is given the new rows, then opened and repainted.
            TableRepresentation tr = TableRepresentation.getInstance();
            tr.updateResultSet(results); // Set result for table representation
            tr.open();              // Display the results
            tr.repaint();
        } catch(java.sql.SQLException sqle) {
            // The same exception goes both to the error manager and to an information-level
            // message box for the user.
            NotifyDescriptor.Message msg = new NotifyDescriptor.Message(sqle.getLocalizedMessage(), NotifyDescriptor.INFORMATION_MESSAGE);
            ErrorManager.getDefault().notify(sqle);
            DialogDisplayer.getDefault().notify(msg);
        } finally {
            main.setCursor(savedCursor);
        }
    }
    
    /**
     * Return JDBC rowset for the selected query.
     */
    private ResultSet getResultSet(String query)  throws java.sql.SQLException {
        JdbcRowSetX rs = new JdbcRowSetXImpl();
        // A query built by buildQuery is never null, so this fallback to a plain select of
        // tableName serves only other callers of execute.
        if(query == null) {
            query = SingleTableNode.composeSelect(tableName);
        }
        rs.setCommand(query);
        // The value is bound as a string at index 1, matching the single placeholder that
        // buildQuery adds.
        if (parameter != null) {
            rs.setString(1, parameter);
        }
                
        // Set fetch size and no. of rows to display
        rs.setFetchSize(NOT_TOO_MANY_ROWS);
        // The same value of 41 caps both the rows fetched per round trip and the total rows
        // returned.
        rs.setMaxRows(NOT_TOO_MANY_ROWS);
        
        // Set connection information
        rs.setDataSourceName( dataSourcePrefix + dataSourceName);
        // Execute query
        rs.execute();
        // The rowset is itself the ResultSet and is returned open, because TableRepresentation
        // receives it in execute.
        return rs;
    }
    
    public String getTableName() {
        return tableName;
    }
    /**
     * Changes only the field; the table text field keeps its text, so the next buildQuery is
     * unaffected.
     */
    public void setTableName(String s) {
        tableName = s;
    }
    
}
