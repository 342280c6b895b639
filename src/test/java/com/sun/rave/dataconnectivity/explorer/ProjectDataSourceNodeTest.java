/*
 * Drives a project's data source references through the UI. A data source is placed in the shared
 * model, a new web project is created on the event thread, and the add and remove actions run on a
 * ProjectDataSourceNode over that project. After Add, the reference must appear in
 * DataSourceTracker, in the saved project file and as a child node. After Remove, the tracker and
 * the node must both be empty. The actions open modal dialogs, so they are started with
 * invokeLater and answered through Dialogs from the test thread.
 */
package com.sun.rave.dataconnectivity.explorer;

import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.Dialogs;
import com.sun.rave.dataconnectivity.actions.AddProjectDataSourceAction;
import com.sun.rave.dataconnectivity.actions.RemoveProjectDataSourceAction;
import com.sun.rave.dataconnectivity.datasource.DataSourceTracker;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.WebAppProjectFactory;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;

/** A data source of the Data Sources node added to the open project, and removed from it. */
public class ProjectDataSourceNodeTest {
    @BeforeClass
    public static void start() throws Exception {
        Dialogs.startIde();
    }

    /**
     * invokeLater rather than invokeAndWait: the action opens a modal dialog that would block the
     * caller until closed, so the test thread must stay free to answer it.
     */
    static void perform(Class<? extends NodeAction> action, Node node) throws Exception {
        SwingUtilities.invokeLater(() -> ((NodeAction) SystemAction.get(action))
                .createContextAction(new Node[] {node}).actionPerformed(null));
    }

    @Test
    public void aProjectDataSourceIsAddedAndRemoved() throws Exception {
        DataSourceInfo info = new DataSourceInfo("Orders", "org.example.Driver", "jdbc:example://h/o", null, "u", "p");
        DataSourceInfoModel.getInstance().addConnection(info);
        ProjectManager pm = ProjectManager.getDefault();
        String location = new File(Files.createTempDirectory("projects").toFile(), "Shop").getPath();
        Project project = Dialogs.onEdt(() -> {
            pm.closeAndCreatePortfolio();
            return pm.newProject(new WebAppProjectFactory(), "Shop", location, true);
        });
        try {
            ProjectDataSourceNode node = new ProjectDataSourceNode();
            // The node takes the project that the manager has open, so it is built only after
            // newProject.
            assertSame(project, node.getProject());
            assertEquals(0, node.getChildren().getNodes().length);

            perform(AddProjectDataSourceAction.class, node);
            // Waits for the Add Data Source Reference dialog and reads its list's selected
            // entries; only Orders is expected to be selected.
            String list = Dialogs.on(d -> "Add Data Source Reference".equals(d.getTitle())
                    ? Arrays.toString(((javax.swing.JList) Dialogs.find(d, javax.swing.JList.class).get(0)).getSelectedValues()) : null);
            assertEquals("[Orders]", list);
            Dialogs.press("Add Data Source Reference", "Add");
            // The child node appears asynchronously; polling stops after 50 tries of 100 ms, about
            // five seconds.
            for (int i = 0; i < 50 && node.getChildren().getNodes().length == 0; i++) {
                Thread.sleep(100);
            }
            // The reference is stored as java:comp/env/jdbc/ plus the data source name.
            assertEquals(Arrays.asList("java:comp/env/jdbc/Orders"), Arrays.asList(DataSourceTracker.getHardcodedDataSources(project)));
            // saveAll writes the project file, which is then searched for the reference.
            Dialogs.onEdt(() -> {
                pm.saveAll();
                return null;
            });
            assertTrue(new String(Files.readAllBytes(new File(project.getAbsolutePath(), Project.getProjectFileName()).toPath()),
                    "UTF-8").contains("java:comp/env/jdbc/Orders"));
            Node child = node.getChildren().getNodes()[0];
            assertEquals("Orders", child.getDisplayName());

            perform(RemoveProjectDataSourceAction.class, child);
            for (int i = 0; i < 50 && node.getChildren().getNodes().length > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, DataSourceTracker.getHardcodedDataSources(project).length);
            assertEquals(0, node.getChildren().getNodes().length);
        } finally {
            DataSourceInfoModel.getInstance().removeConnection(info);
            Dialogs.onEdt(() -> {
                // Every modified document is marked unmodified before closePortfolio, so edits
                // left by this test are not carried into the close.
                for (org.openide.loaders.DataObject d : org.openide.loaders.DataObject.getRegistry().getModified()) {
                    d.setModified(false);
                }
                pm.closePortfolio();
                return null;
            });
        }
    }
}
