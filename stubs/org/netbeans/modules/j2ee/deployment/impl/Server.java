/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.impl), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.impl;

public class Server {
    public org.netbeans.modules.j2ee.deployment.plugins.api.OptionalDeploymentManagerFactory getOptionalFactory() { return null; }
}
