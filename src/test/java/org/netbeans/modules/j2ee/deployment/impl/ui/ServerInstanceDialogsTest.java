/*
 * Drives two dialogs through the Dialogs helpers: later starts the code that shows a dialog, on
 * registers a handler that fills in a dialog with the expected title, and press clicks a named
 * button. After Add Server Instance, the test waits for the registry to list staging. It then adds
 * a data source, runs Setup Data Source for that instance, waits for the resource plan file and
 * reads it back. The added connection is removed in finally even if a step fails.
 */
package org.netbeans.modules.j2ee.deployment.impl.ui;

import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.Dialogs;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import java.io.File;
import java.util.List;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.modules.j2ee.deployment.impl.ServerInstance;
import org.netbeans.modules.j2ee.deployment.impl.ServerRegistry;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties;
import org.netbeans.modules.j2ee.deployment.rave.gen.Resource;
import org.netbeans.modules.j2ee.deployment.rave.gen.ResourcePlan;

/** Add Server Instance registers an instance; Setup Data Source maps the IDE's data sources in its resource plan. */
public class ServerInstanceDialogsTest {
    @BeforeClass
    public static void start() throws Exception {
        Dialogs.startIde();
    }

    /**
     * Linear search by exact name; it returns null when no instance matches, which the waiting
     * loop below relies on.
     */
    static ServerInstance instance(String name) {
        for (ServerInstance i : ServerRegistry.getInstance().getServerInstances()) {
            if (i.getName().equals(name)) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void anInstanceIsAddedAndItsResourcePlanWrittenAndReadBack() throws Exception {
        Dialogs.later(() -> new FindDeploymentManagerOuter().showDialog());
        Dialogs.on(d -> {
            // The handler returns null for any dialog with another title, and returns the dialog
            // after it has filled it in.
            if (!"Add Server Instance".equals(d.getTitle())) {
                return null;
            }
            Dialogs.find(d, JTextField.class).get(0).setText("staging");
            return d;
        });
        Dialogs.press("Add Server Instance", "OK");
        // Up to 50 tries of 100 ms each, about 5 seconds, for the registry to list staging.
        for (int i = 0; i < 50 && instance("staging") == null; i++) {
            Thread.sleep(100);
        }
        ServerInstance staging = instance("staging");
        assertNotNull(staging);
        // The new instance stores raveCreateDS as the string false.
        assertEquals("false", staging.getInstanceProperties().getProperty("raveCreateDS"));

        // The connection is named Orders, and the plan is expected to map it under the resource
        // name jdbc/Orders.
        DataSourceInfo info = new DataSourceInfo("Orders", "org.example.Driver", "jdbc:example://h/o", null, "u", "p");
        DataSourceInfoModel.getInstance().addConnection(info);
        try {
            Dialogs.later(() -> ResourceCompleter.setupDataSources(staging));
            Dialogs.on(d -> {
                if (!"Setup Data Source".equals(d.getTitle())) {
                    return null;
                }
                List<JTextField> fields = Dialogs.find(d, JTextField.class);
                // The last text field of the dialog is the one set to the JNDI name.
                fields.get(fields.size() - 1).setText("jdbc/orders-db");
                return d;
            });
            Dialogs.press("Setup Data Source", "OK");
            // The plan file for an instance is named after it, staging-resources.xml, in the
            // instances folder, and is polled for like the instance above.
            File plan = new File(InstanceProperties.getInstancesFolder(), "staging-resources.xml");
            for (int i = 0; i < 50 && !plan.exists(); i++) {
                Thread.sleep(100);
            }
            Resource[] resources = ResourcePlan.read(plan).getTargetConfig()[0].getResource();
            Resource orders = null;
            for (Resource r : resources) {
                // When several resources are named jdbc/Orders, the last one is kept.
                orders = "jdbc/Orders".equals(r.getResourceName()) ? r : orders;
            }
            assertNotNull(orders);
            assertEquals("jdbc/orders-db", orders.getJndiName());
            // The plan is read a second time to check that its first target configuration is named
            // __default__.
            assertEquals("__default__", ResourcePlan.read(plan).getTargetConfig()[0].getTargetName());
        } finally {
            // Removing the connection in finally keeps Orders from staying in the shared data
            // source model.
            DataSourceInfoModel.getInstance().removeConnection(info);
        }
    }
}
