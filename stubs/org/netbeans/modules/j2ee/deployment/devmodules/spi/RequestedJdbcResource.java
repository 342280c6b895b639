/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.devmodules.spi), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.devmodules.spi;

public class RequestedJdbcResource extends org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource {
    public RequestedJdbcResource(String a, String b, String c, String d, String e, String f, String g) {}
}
