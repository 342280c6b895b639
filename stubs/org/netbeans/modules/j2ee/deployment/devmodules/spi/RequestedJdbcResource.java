/*
 * Stand-in for the platform's J2EE deployment layer (org.netbeans.modules.j2ee.deployment),
 * which this project does not hold. Written from this project's callers only; see README
 * "Stand-ins". A JDBC data source a module asks for; its JNDI name is its resource name.
 */
package org.netbeans.modules.j2ee.deployment.devmodules.spi;

public class RequestedJdbcResource extends org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource {

    /**
     * @param jndiName the resource name; the other values (data source class, URL, user and so
     *   on) are not read by anything in this project
     */
    public RequestedJdbcResource(String jndiName, String b, String c, String d, String e, String f, String g) {
        super(jndiName);
    }
}
