/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.rave.gen), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.rave.gen;

public class TargetConfig {
    public TargetConfig() {}
    public String getTargetName() { return null; }
    public void setTargetName(String s) {}
    public org.netbeans.modules.j2ee.deployment.rave.gen.Resource[] getResource() { return null; }
    public int addResource(org.netbeans.modules.j2ee.deployment.rave.gen.Resource r) { return 0; }
    public int removeResource(org.netbeans.modules.j2ee.deployment.rave.gen.Resource r) { return 0; }
}
