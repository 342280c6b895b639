/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.plugins.api), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.plugins.api;

public class InstanceProperties {
    public void setProperty(String k, String v) {}
}
