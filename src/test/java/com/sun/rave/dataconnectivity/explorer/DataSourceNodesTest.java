/*
 * Exercises the data source explorer nodes against a database server started once for the class. A
 * travel database with a two-row TRIP table is created before any test runs, and the server is
 * stopped after all of them. Tests add data sources to the shared DataSourceInfoModel singleton
 * and build nodes over it. They check that the root node lists, renames and removes entries while
 * the saved datasources.xml follows, and that a table node lists its columns. They also check that
 * Add to Form writes a row set into a new project's page bean, and that a refused connection is
 * reported. Node children may fill in asynchronously, so a helper polls for them.
 */
package com.sun.rave.dataconnectivity.explorer;

import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.DerbyServer;
import com.sun.rave.dataconnectivity.Dialogs;
import com.sun.rave.dataconnectivity.actions.AddToFormAction;
import com.sun.rave.dataconnectivity.actions.RemoveDataSourceAction;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.designer.DesignViewsCookie;
import com.sun.rave.project.ProjectExplorer;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebAppProjectFactory;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

/** The Data Sources node and its data sources, tables and columns, against a Derby server of the test's own. */
public class DataSourceNodesTest {
    /**
     * The driver is loaded by name in start and given to every DataSourceInfo here.
     */
    static final String DRIVER = "com.pointbase.jdbc.jdbcUniversalDriver";
    /**
     * Set once in start, because the port is known only after DerbyServer.start returns it.
     */
    static String url;

    @BeforeClass
    public static void start() throws Exception {
        Dialogs.startIde();
        Class.forName(DRIVER);
        url = "jdbc:pointbase:server://localhost:" + DerbyServer.start() + "/travel";
        // The first connection carries ,create=force; the TRIP table and its two rows made here
        // are what the table test expects to find.
        try (Connection c = DriverManager.getConnection(url + ",create=force", "trav", "trav")) {
            c.createStatement().execute("CREATE TABLE TRIP (ID INT, CITY VARCHAR(20))");
            c.createStatement().execute("INSERT INTO TRIP VALUES (1, 'Oslo'), (2, 'Rome')");
        }
        DriverManager.getConnection("jdbc:pointbase:server://localhost/sample,create=force", "pbsysadmin", "pbsysadmin").close();
    }

    @AfterClass
    public static void stop() throws Exception {
        DerbyServer.stop();
    }

    /**
     * Names are collected in array order, so list assertions on the result also check order.
     */
    static List<String> names(Node[] nodes) {
        List<String> names = new ArrayList<>();
        for (Node n : nodes) {
            names.add(n.getName());
        }
        return names;
    }

    /**
     * Returns the first node whose name matches exactly, or null when none does.
     */
    static Node named(Node[] nodes, String name) {
        for (Node n : nodes) {
            if (n.getName().equals(name)) {
                return n;
            }
        }
        return null;
    }

    /** The node's children once they are read (folders read theirs in the background). */
    static Node[] children(Node n, int atLeast) throws Exception {
        // Polls at most 100 times at 100 ms, about ten seconds, then returns whatever children
        // exist, so the caller must still check what it got.
        for (int i = 0; i < 100 && n.getChildren().getNodes().length < atLeast; i++) {
            Thread.sleep(100);
        }
        return n.getChildren().getNodes();
    }

    @Test
    public void dataSourcesAreListedChangedRemovedAndKept() throws Exception {
        // The data source added here is removed again by the remove action at the end, leaving the
        // shared model as it was.
        DataSourceInfoModel model = DataSourceInfoModel.getInstance();
        DataSourceInfo info = new DataSourceInfo("Travel", DRIVER, url, null, "trav", "trav");
        model.addConnection(info);
        DataSourceRootNode root = new DataSourceRootNode();
        assertTrue(names(root.getChildren().getNodes()).contains("Travel"));

        DataSourceInfo copy = new DataSourceInfo("Trips", DRIVER, url, null, "trav", "trav");
        // modifyDataSource replaces the old entry: the root node must then show Trips and no
        // longer Travel, and the saved file must name Trips.
        model.modifyDataSource(info, copy);
        assertTrue(names(root.getChildren().getNodes()).contains("Trips"));
        assertFalse(names(root.getChildren().getNodes()).contains("Travel"));
        // The saved file is read from the config directory under netbeans.user.
        File saved = new File(System.getProperty("netbeans.user"), "config/datasources.xml");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("name=\"Trips\""));

        Node node = named(root.getChildren().getNodes(), "Trips");
        // invokeAndWait runs the action on the event thread and blocks until it finishes, so the
        // checks that follow see the removal.
        SwingUtilities.invokeAndWait(() -> ((RemoveDataSourceAction) SystemAction.get(RemoveDataSourceAction.class))
                .createContextAction(new Node[] {node}).actionPerformed(null));
        assertFalse(names(root.getChildren().getNodes()).contains("Trips"));
        assertFalse(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("name=\"Trips\""));
    }

    static String read(WebAppProject p, String path) throws Exception {
        return new String(Files.readAllBytes(new File(p.getAbsolutePath(), path).toPath()), "UTF-8");
    }

    @Test
    public void tablesShowTheirColumnsAndAreAddedToTheFormAsRowSets() throws Exception {
        DataSourceInfo info = new DataSourceInfo("Tables", DRIVER, url, null, "trav", "trav");
        // The tables node is expected to be the data source node's first child.
        info.initSchemas();
        DataSourceInfoModel.getInstance().addConnection(info);
        try {
            Node tables = new DataSourceNode(info).getChildren().getNodes()[0];
            // children waits for the background read of the tables folder; the table appears under
            // its schema-qualified name, TRAV.TRIP.
            Node trip = named(children(tables, 1), "TRAV.TRIP");
            assertNotNull(names(tables.getChildren().getNodes()).toString(), trip);
            assertEquals(List.of("ID", "CITY"), names(trip.getChildren().getNodes()));
            // The fourth property of the first property set is expected to hold the table type.
            assertEquals("TABLE", trip.getPropertySets()[0].getProperties()[3].getValue());

            // A fresh temporary directory keeps the project from colliding with one left by an
            // earlier run.
            String location = new File(Files.createTempDirectory("projects").toFile(), "Trips").getPath();
            // Creating the project and opening its page in the designer happen on the event
            // thread; onEdt hands back the project made there.
            WebAppProject p = Dialogs.onEdt(() -> { // a new project's page in the designer
                ProjectManager.getDefault().closeAndCreatePortfolio();
                WebAppProject project = (WebAppProject) ProjectManager.getDefault().newProject(new WebAppProjectFactory(), "Trips", location, true);
                ((DesignViewsCookie) project.getItem("src/web/Page1.jsp").getDataObject().getCookie(DesignViewsCookie.class)).getWebForm().open();
                return project;
            });
            // The JSP is read before the action so it can be compared afterwards: adding the row
            // set must change only the page bean, not the page.
            String jsp = read(p, "src/web/Page1.jsp");
            SwingUtilities.invokeAndWait(() -> ((AddToFormAction) SystemAction.get(AddToFormAction.class))
                    .createContextAction(new Node[] {trip}).actionPerformed(null));
            String java = read(p, "src/java/trips/Page1.java");
            // The constructor must set the JNDI name java:comp/env/jdbc/ plus the data source name
            // and a SELECT * over the qualified table. The field is named after the table in lower
            // case plus RowSet, so TRIP gives tripRowSet.
            assertTrue(java, java.contains("    public Page1() {\n        tripRowSet.setDataSourceName(\"java:comp/env/jdbc/Tables\");\n"
                    + "        tripRowSet.setCommand(\"SELECT * FROM TRAV.TRIP\");\n    }"));
            assertTrue(java, java.contains("private com.sun.sql.rowset.JdbcRowSetXImpl tripRowSet = new com.sun.sql.rowset.JdbcRowSetXImpl();"));
            assertEquals(jsp, read(p, "src/web/Page1.jsp"));
        } finally {
            // These steps run even when an assertion fails, so later tests start without this data
            // source or project.
            DataSourceInfoModel.getInstance().removeConnection(info);
            Dialogs.onEdt(() -> {
                ProjectManager.getDefault().closePortfolio();
                ProjectExplorer.getDefault().update(); // as Close Project does
                return null;
            });
        }
    }

    @Test
    public void aRefusedConnectionIsReported() throws Exception {
        // The URL points at port 1 on localhost, where the test expects nothing to accept a
        // connection.
        DataSourceInfo info = new DataSourceInfo("Nowhere", DRIVER, "jdbc:pointbase:server://localhost:1/none", null, "a", "b");
        info.testConnection();
        assertFalse(info.isConnected());
        assertTrue(info.getConnectionMsg(), info.getConnectionMsg().startsWith("Data source Nowhere cannot connect: "));
        // The fixed prefix is 36 characters, so a length over 40 requires at least five more
        // characters, the reason given for the failure.
        assertTrue(info.getConnectionMsg(), info.getConnectionMsg().length() > 40);
    }

    @Test
    public void theBundledDatabaseNodeFollowsTheServer() throws Exception {
        PointbaseServerNode node = new PointbaseServerNode();
        // The node must report the port from pbPort; its started state is polled for about ten
        // seconds because it may lag behind the server.
        assertEquals(System.getProperty("pbPort"), node.getPort());
        for (int i = 0; i < 100 && !node.isStarted(); i++) {
            Thread.sleep(100);
        }
        assertTrue("not seen started", node.isStarted());
    }

    @Test
    public void eachStoredProcedureNodeKeepsItsOwnDataSource() {
        // Two nodes made side by side must each report the data source name they were given; a
        // name shared between instances would fail one of these checks.
        SingleStoredProcedureNode travel = new SingleStoredProcedureNode("Travel", "TRAV.BOOK", null);
        SingleStoredProcedureNode sales = new SingleStoredProcedureNode("Sales", "SALES.ORDER", null);
        assertEquals("Travel", travel.getDataSourceName());
        assertEquals("Sales", sales.getDataSourceName());
    }
}
