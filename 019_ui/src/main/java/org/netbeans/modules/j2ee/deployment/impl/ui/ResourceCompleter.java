package org.netbeans.modules.j2ee.deployment.impl.ui;

import java.io.IOException;
import org.netbeans.modules.j2ee.deployment.impl.ServerInstance;
import org.openide.ErrorManager;

/**
 * Completes a server instance's resources: the Setup Data Source dialog maps the IDE's data sources
 * to the server's JNDI names in the instance's resource plan.
 */
public class ResourceCompleter {

    /** Shows Setup Data Source for the instance; true when it was confirmed. */
    public static boolean setupDataSources(ServerInstance instance) {
        try {
            return new SetupDataSourceDialog(instance.getResourcePlan(), instance).showDialog();
        } catch (IOException e) {
            // An unreadable resource plan is reported here and counts as not confirmed, so callers
            // never see the IOException.
            ErrorManager.getDefault().notify(e);
            return false;
        }
    }
}
