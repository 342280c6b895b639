/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.rave.gen), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.rave.gen;

public class Resource {
    public Resource(String name, String jndi) {}
    public String getResourceName() { return null; }
    public String getJndiName() { return null; }
    public void setJndiName(String s) {}
}
