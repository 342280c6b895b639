/*
 * Runs the data window and query builder against a database server started once for the class,
 * with an ITEM table of two rows. View Data on a table node must show both rows and a query
 * builder dialog. Submit in that dialog reruns the query, so a row inserted in between shows up. A
 * new dialog filled with an order, a where field, an operator and a value must narrow and sort the
 * rows. The second test misspells the where field and expects the database error in dialogs. Row
 * counts are read on the event thread from the shared TableRepresentation.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.Dialogs;
import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.DerbyServer;
import com.sun.rave.dataconnectivity.actions.QueryAction;
import com.sun.rave.dataconnectivity.explorer.SingleTableNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

/** View Data on a table node shows its rows in the data window; the query builder dialog's Submit runs its query. */
public class QueryBuilderDlgTest {
    /**
     * Set in start once the server port is known.
     */
    static String url;

    @BeforeClass
    public static void start() throws Exception {
        Dialogs.startIde();
        Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        url = "jdbc:pointbase:server://localhost:" + DerbyServer.start() + "/orders";
        try (Connection c = DriverManager.getConnection(url + ",create=force", "shop", "shop")) {
            c.createStatement().execute("CREATE TABLE ITEM (ID INT, NAME VARCHAR(20))");
            c.createStatement().execute("INSERT INTO ITEM VALUES (1, 'pen'), (2, 'ink')");
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        DerbyServer.stop();
    }

    /**
     * Returns -1 when the data window is not open, so a missing window fails the count assertion
     * rather than throwing. The one-element array carries the count out of the lambda.
     */
    static int rowsShown() throws Exception {
        int[] rows = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            TableRepresentation tr = TableRepresentation.getInstance();
            rows[0] = tr.isOpened() ? ((JTable) tr.scrollPane.getViewport().getView()).getRowCount() : -1;
        });
        return rows[0];
    }

    @Test
    public void viewDataShowsTheRowsAndSubmitRunsTheQuery() throws Exception {
        DataSourceInfo info = new DataSourceInfo("Shop", "com.pointbase.jdbc.jdbcUniversalDriver", url, null, "shop", "shop");
        DataSourceInfoModel.getInstance().addConnection(info);
        try {
            Node item = new SingleTableNode(info, "SHOP.ITEM");
            // The action runs with invokeAndWait, and the rows are counted right after it returns.
            SwingUtilities.invokeAndWait(() -> ((QueryAction) SystemAction.get(QueryAction.class))
                    .createContextAction(new Node[] {item}).actionPerformed(null));
            assertEquals(2, rowsShown());

            QueryBuilderDlg[] shown = new QueryBuilderDlg[1];
            SwingUtilities.invokeAndWait(() -> {
                // Takes a visible query builder window; if several are visible, the last one found
                // is kept.
                for (Window w : Window.getWindows()) {
                    if (w instanceof QueryBuilderDlg && w.isVisible()) {
                        shown[0] = (QueryBuilderDlg) w;
                    }
                }
            });
            assertNotNull("the query builder is not shown", shown[0]);
            // A third row is inserted directly, so Submit's result can be told apart from what was
            // shown before.
            try (Connection c = DriverManager.getConnection(url, "shop", "shop")) {
                c.createStatement().execute("INSERT INTO ITEM VALUES (3, 'nib')");
            }
            SwingUtilities.invokeAndWait(() -> shown[0].submitBtn_actionPerformed(null));
            assertEquals(3, rowsShown());
            // Submit must also hide the dialog.
            assertFalse(shown[0].isVisible());

            SwingUtilities.invokeAndWait(() -> {
                QueryBuilderDlg dlg = new QueryBuilderDlg("SHOP.ITEM", "Shop");
                java.util.List<javax.swing.JTextField> fields = new java.util.ArrayList<>();
                java.util.List<javax.swing.JComboBox> combos = new java.util.ArrayList<>();
                // Only direct children of the content pane are scanned, so the fields are taken in
                // the order the dialog adds them: order by, where value, where field.
                for (java.awt.Component c : dlg.getContentPane().getComponents()) {
                    if (c instanceof javax.swing.JTextField) {
                        fields.add((javax.swing.JTextField) c);
                    } else if (c instanceof javax.swing.JComboBox) {
                        combos.add((javax.swing.JComboBox) c);
                    }
                }
                fields.get(0).setText("NAME");   // order by
                fields.get(1).setText("1");      // where value
                fields.get(2).setText("ID");     // where field
                // Each combo gets > if it offers it, otherwise Descending if it offers that,
                // otherwise keeps its choice. This sets the operator and sort combos without
                // depending on their order.
                for (javax.swing.JComboBox combo : combos) {
                    combo.setSelectedItem(((javax.swing.DefaultComboBoxModel) combo.getModel()).getIndexOf(">") >= 0 ? ">"
                            : ((javax.swing.DefaultComboBoxModel) combo.getModel()).getIndexOf("Descending") >= 0 ? "Descending"
                            : combo.getSelectedItem());
                }
                dlg.submitBtn_actionPerformed(null);
            });
            // ID > 1 leaves two of the three rows, ink and nib. Sorted by name descending, nib
            // comes first, so the first cell holds 3.
            assertEquals(2, rowsShown());
            SwingUtilities.invokeAndWait(() -> assertEquals(3, ((JTable) TableRepresentation.getInstance().scrollPane
                    .getViewport().getView()).getValueAt(0, 0))); // SELECT ID ... WHERE ID > ? ORDER BY NAME DESC
        } finally {
            DataSourceInfoModel.getInstance().removeConnection(info);
        }
    }

    @Test
    public void aQueryTheDatabaseRefusesShowsItsError() throws Exception {
        DataSourceInfo info = new DataSourceInfo("Shop", "com.pointbase.jdbc.jdbcUniversalDriver", url, null, "shop", "shop");
        DataSourceInfoModel.getInstance().addConnection(info);
        try {
            // The dialog is built on the event thread but submitted with later, since the error
            // dialogs Submit opens are modal and must be answered from this thread.
            QueryBuilderDlg dlg = Dialogs.onEdt(() -> new QueryBuilderDlg("SHOP.ITEM", "Shop"));
            SwingUtilities.invokeAndWait(() -> {
                java.util.List<javax.swing.JTextField> fields = Dialogs.find(dlg.getContentPane(), javax.swing.JTextField.class);
                fields.get(1).setText("3");      // where value
                // NAM is not a column, so the database refuses the query; an Information dialog
                // quoting it is expected, followed by an Unexpected Exception dialog.
                fields.get(2).setText("NAM");    // where field, misspelled
            });
            Dialogs.later(() -> dlg.submitBtn_actionPerformed(null));
            assertTrue(Dialogs.press("Information", "OK").contains("'NAM'"));
            Dialogs.press("Unexpected Exception", "OK");
        } finally {
            DataSourceInfoModel.getInstance().removeConnection(info);
        }
    }
}
