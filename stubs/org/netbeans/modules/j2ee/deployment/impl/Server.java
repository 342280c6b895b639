/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.impl;

import org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel;
import org.netbeans.modules.j2ee.deployment.plugins.api.OptionalDeploymentManagerFactory;

/** The server type of the stand-in: a folder that deployments copy their WAR into. */
public class Server {
    private final OptionalDeploymentManagerFactory factory = new OptionalDeploymentManagerFactory() {
        public FindServerInnerPanel[] getFindServerInnerPanels() {
            return new FindServerInnerPanel[] {new DeployFolderPanel()};
        }
    };

    public OptionalDeploymentManagerFactory getOptionalFactory() {
        return factory;
    }
}
