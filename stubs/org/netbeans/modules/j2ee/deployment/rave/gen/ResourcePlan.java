/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.rave.gen), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.rave.gen;

public class ResourcePlan {
    public org.netbeans.modules.j2ee.deployment.rave.gen.TargetConfig[] getTargetConfig() { return null; }
    public int addTargetConfig(org.netbeans.modules.j2ee.deployment.rave.gen.TargetConfig t) { return 0; }
}
