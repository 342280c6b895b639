/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.impl), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.impl;

public class ServerInstance {
    public org.netbeans.modules.j2ee.deployment.impl.ServerInstance getStartServer() { return null; }
    public boolean isAlsoTargetServer(org.netbeans.modules.j2ee.deployment.impl.ServerTarget t) { return false; }
    public boolean getCreateDS() { return false; }
    public void setCreateDS(boolean b) {}
    public void writeResourcePlan() {}
}
