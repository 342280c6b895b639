package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.querybuilder.QueryBuilderResultTable;

import java.awt.BorderLayout;
import java.net.URL;
import java.sql.ResultSet;

import javax.swing.JScrollPane;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * TableRepresentation class
 * This implements a topComponent that is used to show result set in a table
 */
public class TableRepresentation extends TopComponent {

    /**
     * Singleton instance. The constructor assigns it, so it is set even when the constructor is
     * called directly.
     */
    private static TableRepresentation tableView = null;
    /**
     * The last result set shown. It is static, so it is shared by the single view and compared by
     * identity to skip redrawing.
     */
    private static ResultSet rs = null;
    JScrollPane scrollPane;
    public static final String TableRepresentation_MODE = "TableRepresentation"; //NOI18N
    
    /** Creates new form TableRepresentation */
    private TableRepresentation() {
        initComponents();
        setCloseOperation(TopComponent.CLOSE_LAST);
        setName(NbBundle.getMessage(TableRepresentation.class, "TABLE_VIEW")); //NOI18N 
        tableView = this;
        setIcon(Utilities.loadImage("com/sun/rave/dataconnectivity/resources/table.png")); //NOI18N
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public void componentShowing() {
    }
    
    /**
     * Dropping the reference on hide means showing the same ResultSet object again rebuilds the
     * table instead of being skipped.
     */
    public void componentHidden() {
        rs = null;        
    }
    
    /**
     * Render the new resultSet in the table
     */
    public void updateResultSet(ResultSet rs) {
        // Reference comparison only. A new ResultSet with the same contents still rebuilds the
        // table, and passing the current one again does nothing.
        if (TableRepresentation.rs != rs) {
            // The old table is removed before the new one is added, so BorderLayout holds only one
            // scroll pane.
            if (scrollPane != null) {
                remove(scrollPane);
            }
            TableRepresentation.rs = rs;
            QueryBuilderResultTable table = new QueryBuilderResultTable();
            table.displayResultSet(rs);
            scrollPane = new JScrollPane(table);
            add(scrollPane);
            revalidate();
            repaint();
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        setLayout(new java.awt.BorderLayout());
    }
    
    /**
     * Singleton accessor method
     */
    public static TableRepresentation getInstance() {
        if (tableView == null) {
            tableView = new TableRepresentation();
        }
        
        return tableView;
    }
    
    /**
     * Docks this component into its mode before opening it
     */
    public void open() {
        Workspace workspace = WindowManager.getDefault().getCurrentWorkspace();
        // Finds or creates the mode only the first time. A component that is already docked keeps
        // its place.
        if (workspace.findMode(this) == null) {
            Mode mode = workspace.findMode(TableRepresentation_MODE); //NOI18N
            if (mode == null) {
                // Creating a new mode
                mode = workspace.createMode(TableRepresentation_MODE, TableRepresentation_MODE, getIconURL());
                mode.setFrameType("internal"); //NOI18N
            }
            // Dock into the mode
            mode.dockInto(this);
        }
        super.open();
        requestFocus();
    }
    
    private URL getIconURL() {
        return getClass().getResource("/com/sun/rave/dataconnectivity/resources/table.png"); //NOI18N
    }    
}
